/*
 * Turns an Android Context and a CoolingState into a CoolingObserver, and its single method lets a
 * lambda implement it.
 */
package app.core.module.feature.cooling.contract;

import android.content.Context;

import app.core.module.feature.cooling.model.CoolingObserver;
import app.core.module.feature.cooling.model.CoolingState;

public interface CoolingFragment {
    CoolingObserver setup(Context context, CoolingState state);
}
