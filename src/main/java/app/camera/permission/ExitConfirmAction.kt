package app.camera.permission

/**
 * Wraps the fragment's exit confirmation as a plain () -> Unit callback.
 */
internal class ExitConfirmAction(private val f: CameraFragment) : () -> Unit {
    override fun invoke() {
        f.showExitConfirm()
    }
}
