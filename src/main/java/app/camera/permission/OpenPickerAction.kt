/*
 * Callback that opens `PhotoPickerActivity` from the fragment with `contentType` 4, so its result
 * arrives under request code 700.
 */
package app.camera.permission

import android.content.Intent
import com.jalvevio.kekscsr.translate.photo.PhotoPickerActivity

class OpenPickerAction(private val f: CameraFragment) : () -> Unit {
    override fun invoke() {
        f.startActivityForResult(Intent(f.requireContext(), PhotoPickerActivity::class.java)
            .putExtra("contentType", 4), 700)
    }
}
