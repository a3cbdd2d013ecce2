/*
 * Requires one merge that combines a CoolingState with two CoolingConfig values, and BatteryInfo
 * extends it.
 */
package app.core.module.feature.cooling.contract;

import app.core.module.feature.cooling.config.CoolingConfig;
import app.core.module.feature.cooling.model.CoolingState;

public interface PowerState {
    void merge(CoolingState source, CoolingConfig first, CoolingConfig second);
}
