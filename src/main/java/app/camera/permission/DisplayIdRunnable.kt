package app.camera.permission

import androidx.camera.view.PreviewView
import com.jj.calendar.flow.R

class DisplayIdRunnable(private val _fragment: CameraFragment): Runnable {
    override fun run() {
        _fragment.requireView().findViewById<PreviewView>(R.id.camera_view).display.displayId
        // requireView() throws if the fragment has no view, and display is null until the preview
        // is attached.
        _fragment.displayId = _fragment.requireView().findViewById<PreviewView>(R.id.camera_view).display.displayId
    }
}
