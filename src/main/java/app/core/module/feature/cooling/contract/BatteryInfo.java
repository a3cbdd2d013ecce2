/*
 * Declares cooling operations that act on a CoolingTarget or report to a CoolingObserver. By
 * extending PowerState, every implementation must also provide merge.
 */
package app.core.module.feature.cooling.contract;

import app.core.module.feature.cooling.model.CoolingObserver;
import app.core.module.feature.cooling.model.CoolingState;
import app.core.module.feature.cooling.model.CoolingTarget;

public interface BatteryInfo extends PowerState {
    void monitorTemperature(CoolingObserver listener, int intervalMs, int minDelta);

    void applyCooling(
            CoolingTarget fragment,
            boolean enabled,
            float alpha,
            int initial,
            int limit,
            int intensity);

    /**
     * Takes the same settings as applyCooling, but sends them to a CoolingObserver instead of a
     * CoolingTarget.
     */
    void observeCooling(
            CoolingObserver listener,
            boolean enabled,
            float alpha,
            int initial,
            int limit,
            int intensity);

    void setCoolingEnabled(
            CoolingTarget fragment,
            boolean enabled);

    /**
     * reset and refresh both take a CoolingState, and the interface sets no order between them.
     */
    void reset(CoolingState state);

    void addListener(CoolingObserver listener, boolean keepState);

    void refresh(CoolingState state);
}
