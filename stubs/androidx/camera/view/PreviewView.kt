// Stand-in for CameraX's PreviewView (not served): shows the stand-in camera's frame.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.camera.core.Preview

class PreviewView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    val surfaceProvider = Preview.SurfaceProvider { frame -> post { setImageBitmap(frame) } }
}
