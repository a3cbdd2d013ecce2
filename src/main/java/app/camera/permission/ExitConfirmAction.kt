package app.camera.permission

import com.jalvevio.kekscsr.translate.photo.TranslatePhotoActivity

/**
 * Wraps the fragment's exit confirmation as a plain () -> Unit callback.
 */
internal class ExitConfirmAction(private val f: TranslatePhotoActivity) : () -> Unit {
    override fun invoke() {
        f.showExitConfirm()
    }
}
