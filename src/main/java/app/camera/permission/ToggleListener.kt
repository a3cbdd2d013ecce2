package app.camera.permission

import com.jalvevio.kekscsr.translate.photo.PhotoToggle

class ToggleListener(private val hq: HQTranslateState) : PhotoToggle.Listener {
    override fun onChanged(position: Int, text: String?) {
        // Stores only the position; the text argument is ignored.
        hq.isTranslated = position
    }
}
