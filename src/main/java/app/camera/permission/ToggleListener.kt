package app.camera.permission

import com.jalvevio.kekscsr.translate.photo.PhotoToggle
import com.jalvevio.kekscsr.translate.photo.TranslatePhotoActivity

class ToggleListener(private val hq: TranslatePhotoActivity) : PhotoToggle.Listener {
    override fun onChanged(position: Int, text: String?) {
        // Stores only the position; the text argument is ignored.
        hq.viewMode = position
    }
}
