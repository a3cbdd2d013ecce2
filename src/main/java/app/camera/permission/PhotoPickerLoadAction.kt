/*
 * Lets the picker activity's image loading be passed as a () -> Unit callback.
 */
package app.camera.permission

import com.jalvevio.kekscsr.translate.photo.PhotoPickerActivity

class PhotoPickerLoadAction(private val activity: PhotoPickerActivity): () -> Unit{
    override fun invoke() {
        activity.loadImages(activity)
    }

}
