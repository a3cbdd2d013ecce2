/*
 * Declares no methods, so implementing it adds only this type to a class.
 */
package app.core.module.feature.cooling.contract;

public interface CameraFragment {
}
