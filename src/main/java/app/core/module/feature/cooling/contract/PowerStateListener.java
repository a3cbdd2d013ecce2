/*
 * Takes an Android Context with a CoolingState in its single method, so a lambda can implement it.
 */
package app.core.module.feature.cooling.contract;

import android.content.Context;

import app.core.module.feature.cooling.model.CoolingState;

public interface PowerStateListener {
    void onPowerState(Context context, CoolingState state);
}
