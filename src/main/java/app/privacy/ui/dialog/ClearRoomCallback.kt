/*
 * A no-argument callback whose invoke does nothing, so calling it has no effect.
 */
package app.privacy.ui.dialog

object ClearRoomCallback : () -> Unit {
    override fun invoke() {
    }
}
