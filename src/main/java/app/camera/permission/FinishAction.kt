/*
 * Confirm listener for CacheRegistry that closes the given TranslatePhotoActivity when
 * confirmation fires.
 */
package app.camera.permission

import com.jalvevio.kekscsr.translate.photo.TranslatePhotoActivity

class FinishAction(val activity: TranslatePhotoActivity): CacheRegistry.OnConfirmListener {
    override fun onConfirm() {
        activity.finish()
    }
}
