/*
 * Shows a back-camera preview with CameraX and turns a shutter tap or a gallery photo into a
 * translation request. initView wires the controls and starts the camera. startCamera waits for
 * the process camera provider, builds preview, capture and analysis use cases at the current
 * display rotation, and binds them to the fragment's lifecycle. Shots are saved as timestamped
 * PNGs on a single-thread executor, while gallery picks return through onActivityResult and are
 * forwarded with the chosen language pair to the translate screen. The language dialog writes
 * from/to and their labels, which later launches read; onPause unbinds the camera and onResume
 * rebinds it.
 */
package app.camera.permission

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.os.Parcelable
import android.util.Log
import android.util.Size
import android.view.Display
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import app.camera.base.BaseFragment
import app.ui.permission.action.storagePermissions
import app.ui.permission.action.cameraPermissions
import app.ui.permission.action.checkPermission
import app.ui.permission.action.checkStorage
import app.common.core.utils.ClickUtils
import app.common.core.utils.StatusBarUtils
import com.ocr.core.viewmodel.TranslateViewModel
import com.jalvevio.kekscsr.translate.photo.PhotoInfo
import com.jalvevio.kekscsr.translate.photo.PhotoPickerActivity
import com.jalvevio.kekscsr.translate.photo.TranslatePhotoActivity
import com.jj.calendar.flow.R
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates

class CameraFragment:BaseFragment<TranslateViewModel>() {
    private var lensIndex: Int = 0
    private var preview: Preview? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var imageCapture: ImageCapture? = null
    private var languageSelector: TranslateSettingsDialog? = null
    private lateinit var cameraExecutor: ExecutorService



    /**
     * Request code 1. On this path the camera is started only from the grant callback.
     */
    private fun requestCameraPermission() {
        requireActivity().checkPermission(false, cameraPermissions, 1) {
            startCamera()
        }
    }
    /**
     * Asks for storage permission under request code 2 and, once it is granted, opens the photo
     * picker with contentType 4 under request code 700, whose result onActivityResult handles.
     */
    private fun openAlbum() {
        requireActivity().checkPermission(true, storagePermissions, 2) {
            startActivityForResult(
                Intent(requireContext(), PhotoPickerActivity::class.java)
                    .putExtra("contentType", 4)
                , 700
            )
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.fragment_camera
    }

    /**
     * Lazy, so the system service is looked up only once an activity exists: first when initView
     * registers the listener, and it is reused in onDestroy to unregister it.
     */
    private val displayManager: DisplayManager by lazy {
        requireActivity().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Keeps the capture rotation matched to the screen; changes on any display other than the one
     * stored in displayId are ignored.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}
        override fun onDisplayChanged(displayId: Int) {
            if (displayId == this@CameraFragment.displayId) {
                view?.findViewById<PreviewView>(R.id.camera_view)?.let {

                Log.d("ComicCameraActivity", "Rotation changed: ${it.display.rotation}")
                // imageCapture stays null until startCamera's listener has run, so earlier display
                // changes are skipped.
                imageCapture?.targetRotation = it.display.rotation

            }
        }
    }
}
    /**
     * The observer does nothing, so this behaves like a plain field that starts at FLASH_MODE_OFF.
     */
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, _ -> }


    override fun initView() {
        requireView().findViewById<View>(R.id.ly_top_title).let {
            StatusBarUtils.apply(requireActivity(), it)
        }
        requireView().findViewById<ImageView>(R.id.iv_back).let {
            it.visibility = View.GONE
        }

        // Created here and shut down in onDestroy; capture callbacks and analyzers run on this
        // thread rather than the main thread.
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)
        flashMode = ImageCapture.FLASH_MODE_OFF
        // Posting waits until the PreviewView is attached, so its display id and rotation can be
        // read; before that rotation falls back to 0.
        requireView().findViewById<PreviewView>(R.id.camera_view).post {
            // With no display attached, the id stays INVALID_DISPLAY, which no real display id
            // matches, so the display listener then ignores every change.
            displayId = requireView().findViewById<PreviewView>(R.id.camera_view).display?.displayId ?: Display.INVALID_DISPLAY
            startCamera()
        }
        // With permission already granted the camera is started here as well as from the posted
        // block; because startCamera unbinds before binding, the later call's use cases replace
        // the earlier ones.
        if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED) startCamera()

        /**网格**/
        requireView().findViewById<ImageView>(R.id.iv_cameta_gril).let {
            it.isSelected = false
            it.setOnClickListener {

                // isSelected is the grid-visible flag: when it is set, a tap hides the grid and
                // shows the off icon, and the flag is flipped only after the views are updated.
                if (requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected){
                    requireView().findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.ic_grid_off)
                    requireView().findViewById<GridLayout>(R.id.gridview).visibility = View.GONE
                }else{
                    requireView().findViewById<ImageView>(R.id.iv_cameta_gril).setImageResource(R.mipmap.ic_grid_on)
                    requireView().findViewById<GridLayout>(R.id.gridview).visibility = View.VISIBLE
                }
                requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected = !requireView().findViewById<ImageView>(R.id.iv_cameta_gril).isSelected
            }

        }




        /**闪光灯**/
        requireView().findViewById<ImageView>(R.id.iv_cameta_light).let {
            it.setOnClickListener {
                // Only OFF and ON are toggled; any other value, such as AUTO, would also switch to
                // OFF.
                if (flashMode != ImageCapture.FLASH_MODE_OFF) {
                    flashMode = ImageCapture.FLASH_MODE_OFF
                } else {
                    flashMode = ImageCapture.FLASH_MODE_ON
                }
                // Changes the live capture use case at once; if none exists yet, startCamera reads
                // flashMode when it builds one.
                imageCapture?.flashMode = flashMode
            }
        }


        /**相册**/
        requireView().findViewById<TextView>(R.id.album_button).let {
            ClickUtils.bindClick(it, object : ClickUtils.ClickCallback {
                override fun onClick() {
                    openAlbum()
                }
            })
        }
        /**识别**/
        requireView().findViewById<ImageView>(R.id.take_photo_button).let {
            ClickUtils.bindClick(it, object : ClickUtils.ClickCallback {
                override fun onClick() {

                // Permission is checked on every tap; without it the tap only asks for permission,
                // and the grant callback starts the camera instead of taking a picture.
                if (
                    ContextCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                    // Does nothing if tapped before the provider future has completed and built
                    // the capture use case.
                    selectedPaths = ArrayList();val imageCapture =
                        imageCapture ?: return

                    val metadata = ImageCapture.Metadata().apply {
                        isReversedHorizontal = false
                    }
                    // Each shot goes to the app's private files directory, named by the current
                    // time in milliseconds.
                    val file = File(requireContext().filesDir.path, "${System.currentTimeMillis()}.png")
                    val outputOptions = ImageCapture.OutputFileOptions.Builder(file)
                        .setMetadata(metadata)
                        .build()
                    // The write runs on cameraExecutor, and the saved or failed result goes to
                    // AppUtils, built with this fragment and the target file.
                    imageCapture.takePicture(outputOptions,
                        cameraExecutor, AppUtils(this@CameraFragment, file))
                } else requestCameraPermission()
                }
            })
        }
        requireView().findViewById<RelativeLayout>(R.id.ly_translation).let {
            ClickUtils.bindClick(it, object : ClickUtils.ClickCallback {
                override fun onClick() {
                // One language dialog is reused across taps; its callback is reassigned on every open.
                if (languageSelector == null) {
                    languageSelector = TranslateSettingsDialog(requireActivity(), mViewModel)
                }
                // The callback is assigned after showDialog but before any choice can be made; a
                // choice stores the codes in from/to and the names in fromText/toText, which
                // onActivityResult later passes on.
                languageSelector!!.showDialog(requireActivity().supportFragmentManager)
                languageSelector!!.callback = object : TranslateSettingsDialog.CameraFragment {
                    override fun onLanguagesSelected(fromName: String, fromCode: String, toName: String, toCode: String) {
                        from = fromCode
                        to = toCode
                        fromText = fromName
                        toText = toName
                        requireView().findViewById<TextView>(R.id.tv_form).text = fromName
                        requireView().findViewById<TextView>(R.id.tv_to).text = toName
                    }
                }
                }
            })
        }
    }


    override fun initData() {

    }
    /**
     * Replaced with a fresh empty list on each shutter tap that passes the permission check.
     */
    var selectedPaths: MutableList<String> = ArrayList()

    /**
     * getInstance returns a future, and its listener runs on the main executor, so all view access
     * and binding happen on the main thread; if get fails, a short toast is shown and nothing is
     * bound.
     */
    @SuppressLint("UnsafeOptInUsageError")
    fun startCamera() {

        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireActivity())

        cameraProviderFuture.addListener({
            try {
                cameraProvider = cameraProviderFuture.get()
            } catch (e: InterruptedException) {
                Toast.makeText(requireActivity(),"启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            } catch (e: ExecutionException) {
                Toast.makeText(requireActivity(), "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            }

            // Uses the preview view's display rotation, or 0 when the view is not attached to a
            // display yet.
            val rotation = requireView().findViewById<PreviewView>(R.id.camera_view).run {
                display?.rotation
            } ?: 0

            // After a successful get the field is set, so this mainly turns the nullable field
            // into a non-null local.
            val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")


            // Preview
            preview = Preview.Builder().apply {
                setTargetRotation(rotation)
                // A portrait-shaped 1080x1920 request; CameraX picks the closest size the camera
                // supports, which need not be exactly this.
                setTargetResolution(Size(1080, 1920))
            }.build()


            // ImageCapture
            imageCapture = ImageCapture.Builder().apply {
                // Favours image quality over shutter latency and takes the current flash setting,
                // so a toggle made before binding is kept.
                setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
                setFlashMode(flashMode)
                setTargetRotation(rotation)
                setTargetResolution(Size(1080, 1920))
            }.build()


            // Imageanalyzer
            val imageAnalysis = ImageAnalysis.Builder().apply {
                setTargetResolution(Size(1080, 1920))
                setTargetRotation(rotation)
            }.build()

            imageAnalysis.setAnalyzer(
                cameraExecutor,

                ImageAction.PREVIEW
            )

            imageAnalysis.setAnalyzer(
                cameraExecutor,

                ImageAction.SAVE
            )



            // Unbind use cases before rebinding
            cameraProvider.unbindAll()

            // Bind use cases to camera
            try {
                // Binding to this fragment's lifecycle lets CameraX stop and start the camera with
                // it; an unsupported use-case combination or a missing back camera throws, which
                // is logged here.
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA,
                    preview, imageCapture, imageAnalysis)

                // The surface is attached only after binding succeeds, since a throw skips this
                // line.
                preview?.setSurfaceProvider(requireView().findViewById<PreviewView>(R.id.camera_view).surfaceProvider)
            } catch (exc: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", exc)
            }


        }, ContextCompat.getMainExecutor(requireActivity()))
    }


    override fun onResume() {
        super.onResume()
        // isPause separates a return from onPause from the first resume, where initView has
        // already started the camera.
        if (isPause) {
            if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) startCamera()
            isPause = false
        }
    }

    override fun onPause() {
        super.onPause()
        isPause = true
        // Releases the camera while paused; the cached provider stays in the field so onResume can
        // bind again.
        cameraProvider?.unbindAll()
    }


    var isPause = false
    /**
     * Set once in initView from the preview view's display and compared in the display listener.
     */
    var displayId = Display.INVALID_DISPLAY

    override fun onDestroy() {
        super.onDestroy()
        // shutdown lets tasks already queued, such as a pending save, finish but refuses new ones.
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)


    }
    /**
     * Defaults until the dialog picks a pair: source "auto" and target "en", with the two text
     * fields holding the labels shown for them.
     */
    var fromText:String = "自动检测"
    var toText:String = "英语"
    var from:String = "auto"
    var to:String = "en"
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Only handles a picker result with result code 701 and data present; other results from
        // request 700 are ignored.
        if (requestCode == 700 && resultCode == 701 && data != null){
            val photos = data.getParcelableExtra<Parcelable>("photos") as PhotoInfo

            // Forwards the picked photo, contentType 4, the language codes and their labels to the
            // translate screen under request code 998.
            startActivityForResult(
                Intent(requireContext(), TranslatePhotoActivity::class.java)
                .putExtra("photos",photos)
                    .putExtra("contentType", 4)
                    .putExtra("from", from)
                    .putExtra("to", to)
                    .putExtra("fromTxt", fromText)
                    .putExtra("toTxt", toText), 998)
        }

        // Request 1111 reopens the picker through checkStorage, using the same request 700
        // as openAlbum.
        if (requestCode == 1111) {
            checkStorage {
                startActivityForResult(
                    Intent(requireContext(), PhotoPickerActivity::class.java)
                        .putExtra("contentType", 4)
                    , 700
                )
            }

        }
    }

}
