/*
 * Receives the result of a CameraX image capture into `file`. On success it adds the file's path
 * to the fragment's shared `selectedPaths` and opens `TranslatePhotoActivity` for a result,
 * passing along the fragment's language fields. On failure it only logs.
 */
package app.camera.permission

import android.content.Intent
import android.util.Log
import com.jalvevio.kekscsr.translate.photo.PhotoInfo
import com.jalvevio.kekscsr.translate.photo.TranslatePhotoActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException

/**
 * `file` is the output file the capture was asked to write. Its path is recorded only after the
 * save reports success.
 */
internal class AppUtils(
    private val f: CameraFragment,
    private val file: File
) : ImageCapture.OnImageSavedCallback {

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        // Hops to the UI thread before touching selectedPaths and starting the activity; a
        // fragment that is detached by then opens nothing.
        f.activity?.runOnUiThread {
            if (!f.isAdded) return@runOnUiThread
            // `selectedPaths` belongs to the fragment and grows with each successful shot. The
            // extra therefore carries every path collected so far, not just this one.
            f.selectedPaths.add(file.absolutePath)
            // The label is a fixed prefix followed by the current time in the device's default
            // locale, shaped like `yyyy-MM-dd HH:mm:ss`.
            val data = PhotoInfo(
                imagePaths = f.selectedPaths,
                time = "拍照翻译" + SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(GregorianCalendar().apply { timeInMillis = System.currentTimeMillis() }.time)
            )
            // The fragment's result handling must match request code 998. `contentType` 4 is the
            // same value `OpenPickerAction` sends to the picker.
            f.startActivityForResult(
                Intent(f.requireContext(), TranslatePhotoActivity::class.java)
                    .putExtra("photos", data)
                    .putExtra("contentType", 4)
                    .putExtra("from", f.from)
                    .putExtra("to", f.to)
                    .putExtra("fromTxt", f.fromText)
                    .putExtra("toTxt", f.toText),
                998
            )
        }
    }

    /**
     * On failure, `selectedPaths` is left unchanged and no activity is started.
     */
    override fun onError(exception: ImageCaptureException) {
        Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
        exception.printStackTrace()
    }
}
