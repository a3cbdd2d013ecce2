/*
 * Passes each `PhotoToggle` change to the activity by storing the selected position as `viewMode`;
 * the text is ignored.
 */
package app.camera.permission

import com.jalvevio.kekscsr.translate.photo.PhotoToggle
import com.jalvevio.kekscsr.translate.photo.TranslatePhotoActivity

class ToggleListener(private val activity: TranslatePhotoActivity) : PhotoToggle.Listener {
    override fun onChanged(position: Int, text: String?) {
        activity.viewMode = position
    }
}
