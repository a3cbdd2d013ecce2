package app.camera.permission

import com.jalvevio.kekscsr.translate.photo.TranslatePhotoActivity

/**
 * Wraps the activity's exit confirmation as a plain () -> Unit callback.
 */
internal class ExitConfirmAction(private val activity: TranslatePhotoActivity) : () -> Unit {
    override fun invoke() {
        activity.showExitConfirm()
    }
}
