/*
 * Builds a CoolingTarget from an Android Context and a CoolingState, and as a single-method
 * interface it can be a lambda.
 */
package app.core.module.feature.cooling.contract;

import android.content.Context;

import app.core.module.feature.cooling.model.CoolingState;
import app.core.module.feature.cooling.model.CoolingTarget;

public interface CacheRegistry {
    CoolingTarget prepare(Context context, CoolingState state);
}
