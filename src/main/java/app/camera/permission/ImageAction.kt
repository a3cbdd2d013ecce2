/*
 * Analyzer enum whose two values each close every frame at once without reading it.
 */
package app.camera.permission

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

enum class ImageAction : ImageAnalysis.Analyzer {
    PREVIEW, SAVE;

    override fun analyze(image: ImageProxy) = image.close()
}
