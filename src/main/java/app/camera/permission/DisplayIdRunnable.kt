/*
 * Reads the display id of the fragment's camera preview and stores it on the fragment; it must run
 * while the preview is attached to a display.
 */
package app.camera.permission

import androidx.camera.view.PreviewView
import com.jj.calendar.flow.R

class DisplayIdRunnable(private val fragment: CameraFragment): Runnable {
    override fun run() {
        fragment.requireView().findViewById<PreviewView>(R.id.camera_view).display.displayId
        fragment.displayId = fragment.requireView().findViewById<PreviewView>(R.id.camera_view).display.displayId
    }
}
