// Stand-in for CameraX core (not served): a plain camera device whose frames are a drawn page; called members only.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.Size
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executor

class CameraSelector private constructor() {
    companion object {
        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}

abstract class UseCase {
    var camera: CameraSelector? = null
        internal set(value) {
            field = value
            onCameraChanged()
        }

    internal open fun onCameraChanged() {}
}

/**
 * Every previewed, captured or analyzed image in this stub is this drawn page at a quarter of the
 * target size, 270 by 480 when none is set. CameraX delivers real camera frames.
 */
internal fun frame(size: Size?, flash: Boolean): Bitmap {
    val w = (size?.width ?: 1080) / 4
    val h = (size?.height ?: 1920) / 4
    val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(if (flash) Color.WHITE else Color.LTGRAY)
    val paint = Paint().apply { color = Color.DKGRAY }
    for (y in h / 8 until h * 7 / 8 step h / 16) canvas.drawRect(w / 8f, y.toFloat(), w * 7 / 8f, y + h / 40f, paint)
    return bitmap
}

class Preview private constructor(private val resolution: Size?) : UseCase() {
    fun interface SurfaceProvider {
        fun onSurfaceRequested(frame: Bitmap?)
    }

    private var provider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        this.provider = provider
        onCameraChanged()
    }

    override fun onCameraChanged() {
        provider?.onSurfaceRequested(camera?.let { frame(resolution, false) })
    }

    class Builder {
        private var resolution: Size? = null
        fun setTargetRotation(rotation: Int) = this
        fun setTargetResolution(size: Size) = apply { resolution = size }
        fun build() = Preview(resolution)
    }
}

class ImageCaptureException(message: String, cause: Throwable?) : Exception(message, cause)

class ImageCapture private constructor(var flashMode: Int, var targetRotation: Int, private val resolution: Size?) : UseCase() {
    class Metadata {
        var isReversedHorizontal = false
    }

    class OutputFileOptions private constructor(val file: File, val metadata: Metadata) {
        class Builder(private val file: File) {
            private var metadata = Metadata()
            fun setMetadata(metadata: Metadata) = apply { this.metadata = metadata }
            fun build() = OutputFileOptions(file, metadata)
        }
    }

    class OutputFileResults

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) = executor.execute {
        try {
            checkNotNull(camera) { "Not bound to a valid Camera" }
            var picture = frame(resolution, flashMode == FLASH_MODE_ON)
            if (options.metadata.isReversedHorizontal) {
                picture = Bitmap.createBitmap(picture, 0, 0, picture.width, picture.height, Matrix().apply { preScale(-1f, 1f) }, false)
            }
            FileOutputStream(options.file).use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            callback.onImageSaved(OutputFileResults())
        } catch (e: Exception) {
            callback.onError(ImageCaptureException(e.message ?: "capture failed", e))
        }
    }

    class Builder {
        private var flashMode = FLASH_MODE_OFF
        private var rotation = 0
        private var resolution: Size? = null
        fun setCaptureMode(mode: Int) = this
        fun setFlashMode(mode: Int) = apply { flashMode = mode }
        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }
        fun setTargetResolution(size: Size) = apply { resolution = size }
        fun build() = ImageCapture(flashMode, rotation, resolution)
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
    }
}

interface ImageProxy : AutoCloseable {
    override fun close()
}

class ImageAnalysis private constructor(private val resolution: Size?) : UseCase() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    private var executor: Executor? = null
    private var analyzer: Analyzer? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    /**
     * Sends one frame each time the camera is set, and none when setAnalyzer comes after binding.
     * CameraX streams frames to the analyzer continuously.
     */
    override fun onCameraChanged() {
        val analyzer = analyzer ?: return
        if (camera != null) executor?.execute {
            val image = frame(resolution, false)
            analyzer.analyze(object : ImageProxy {
                override fun close() = image.recycle()
            })
        }
    }

    class Builder {
        private var resolution: Size? = null
        fun setTargetResolution(size: Size) = apply { resolution = size }
        fun setTargetRotation(rotation: Int) = this
        fun build() = ImageAnalysis(resolution)
    }
}
