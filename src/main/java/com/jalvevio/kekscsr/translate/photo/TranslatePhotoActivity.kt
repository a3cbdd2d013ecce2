/*
 * Shows a captured photo, uploads it for image translation, and lets the user flip between the
 * original and the translated image, then save the translated one. initView reads the photo and
 * language choice from the launching intent, loads imagePaths[0] and calls uploadImages.
 * uploadImages compresses the file with Luban, and UploadCallback fetches an access token and
 * passes a multipart request to the view model's getTranslation. observeData either decodes the
 * returned Base64 image into translatedBitmap or, when no text was found, clears it and offers a
 * retake. pasteImage and translatedBitmap together decide whether toggling and saving work, and
 * exitDialog is shared by the retake and back-exit confirmations.
 */
package com.jalvevio.kekscsr.translate.photo

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.app.AppExt
import com.bumptech.glide.Glide
import com.app.main.ui.base.BaseActivity
import com.jj.calendar.flow.R
import com.app.translator.model.TranslationResponse
import com.ocr.core.viewmodel.TranslateViewModel
import com.ocr.core.viewmodel.base.BaseViewModel
import app.ui.permission.action.checkStorage
import app.camera.permission.CacheRegistry
import app.camera.permission.TranslateSettingsDialog
import app.common.core.utils.ClickUtils
import app.common.core.utils.StatusBarUtils
import app.camera.permission.FinishAction
import app.feedback.coroutine.getTranslation
import app.ui.permission.action.checkPermission
import app.ui.permission.action.storagePermissions
import com.net.http.api.PowerState
import common.utils.AppUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * 拍照翻译页
 */
class TranslatePhotoActivity : BaseActivity() {

    var viewMode: Int = 1 // 1 - translated, 0 - original

    /**
     * Filled from the "photos" intent extra. uploadImages and the toggle read imagePaths[0] with
     * !!, so the upload only starts after initView has checked that this is non-null.
     */
    var photoInfo: PhotoInfo? = null
    var languageSelector: TranslateSettingsDialog? = null
    var retakeDialog: CacheRegistry? = null
    /**
     * The defaults are replaced by the intent extras in initView and again by the language dialog
     * callback. The codes are sent as the "from" and "to" form parts, and the names are only shown
     * in the labels.
     */
    var fromLang: String = "auto"
    var toLang: String = "en"
    var fromText: String = "自动检测"
    var toText: String = "英语"
    /**
     * Base64 text of the translated image from the last response. Null or empty means there is no
     * translation to show or save, and a no-text scan result sets it to "".
     */
    var pasteImage: String? = null

    /**
     * Decoded from pasteImage. It is displayed in translated mode and is the bitmap written out by
     * SaveBitmapAction.
     */
    var translatedBitmap: Bitmap? = null

    /**
     * SaveBitmapAction writes the file only while this is false.
     */
    var isTranslated: Boolean = false
    var exitDialog: CacheRegistry? = null
    /**
     * Holds the subscription that hides the toggle hint. It is disposed before a new hint starts,
     * when a new photo arrives and in onDestroy, so a stale timer cannot hide a newer hint or
     * touch views after destruction.
     */
    var hintTimer: Disposable? = null

    /**
     * Order matters here: the intent extras are read before the labels are set, and the upload
     * starts at once when a photo was passed in.
     */
    override fun initView(bundle: Bundle?) {
        StatusBarUtils.apply(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { goBack() }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        if (intent != null) {
            photoInfo = intent.getParcelableExtra("photos")
            intent.getIntExtra("contentType", 0)
            fromLang = intent.getStringExtra("from").toString()
            toLang = intent.getStringExtra("to").toString()
            fromText = intent.getStringExtra("fromTxt").toString()
            toText = intent.getStringExtra("toTxt").toString()
            findViewById<TextView>(R.id.tv_form).text = fromText
            findViewById<TextView>(R.id.tv_to).text = toText
        }

        // Index 0 of imagePaths is the image that is both shown and uploaded.
        if (photoInfo != null) {
            // 设置拍照图片
            Glide.with(this)
                .load(photoInfo!!.imagePaths!![0])
                .into(findViewById<ImageView>(R.id.iv_translation_content))
            // Puts the screen into its loading state and starts compression. Save and retake stay
            // hidden until a translation arrives.
            uploadImages()
        }
        // 重拍替换确认对话框
        ClickUtils.bindClick(findViewById<TextView>(R.id.tv_agin_shoot), object : ClickUtils.ClickCallback {
            override fun onClick() {
                // showExitConfirm shares this dialog instance. The listener and texts are
                // therefore rewritten on every show, so either path displays its own wording and
                // action.
                if (exitDialog == null) {
                    exitDialog = CacheRegistry(
                        this@TranslatePhotoActivity,
                        "重拍替换",
                        "重拍替换将删除当前图片，确定重拍吗？"
                    )
                }
                exitDialog!!.listener = object : CacheRegistry.OnConfirmListener {
                    override fun onConfirm() {
                        finish()
                    }
                }
                // The stored title and content and the visible text views are both written after
                // show(), so the dialog that appears carries this path's wording even if it was
                // first built for the back-exit prompt.
                exitDialog!!.show()
                exitDialog!!.title = "重拍替换"
                exitDialog!!.findViewById<TextView>(R.id.tv_title).text = "重拍替换"
                exitDialog!!.content = "重拍替换将删除当前图片，确定重拍吗？"
                exitDialog!!.findViewById<TextView>(R.id.tv_content).text = "重拍替换将删除当前图片，确定重拍吗？"
            }
        })
        // 保存
        ClickUtils.bindClick(findViewById<TextView>(R.id.tv_save), SaveBitmapAction())
        ClickUtils.bindClick(findViewById<ImageView>(R.id.iv_translation_content), object : ClickUtils.ClickCallback {
            override fun onClick() {
                // 将当前显示的图片 和 原图片切换
                if (pasteImage.isNullOrEmpty() || translatedBitmap == null) {
                    return
                }
                // Example: in mode 1 a tap reloads imagePaths[0] and sets mode 0. The next tap
                // puts translatedBitmap back and sets mode 1.
                if (viewMode == 1) { // 切换到原图
                    photoInfo?.let {
                        Glide.with(this@TranslatePhotoActivity).load(it.imagePaths!![0])
                            .into(findViewById<ImageView>(R.id.iv_translation_content))
                    }
                    viewMode = 0
                } else { // 切换到翻译
                    findViewById<ImageView>(R.id.iv_translation_content).setImageBitmap(translatedBitmap)
                    viewMode = 1
                }
                // The old timer must be disposed before updateToggleHint starts a new one.
                // Otherwise the earlier timer's completion would hide the fresh hint early.
                hintTimer?.dispose()
                updateToggleHint(viewMode)
            }
        })
        // 语种选择
        ClickUtils.bindClick(findViewById<RelativeLayout>(R.id.ly_translation), object : ClickUtils.ClickCallback {
            override fun onClick() {
                if (languageSelector == null) {
                    // The dialog is created once and reused. The callback is reassigned on every
                    // open, and a new language pair re-uploads the same image.
                    languageSelector = TranslateSettingsDialog(this@TranslatePhotoActivity, presenter as TranslateViewModel)
                }
                languageSelector!!.showDialog(supportFragmentManager)
                languageSelector!!.callback = object : TranslateSettingsDialog.CameraFragment {
                    override fun onLanguagesSelected(fromName: String, fromCode: String, toName: String, toCode: String) {
                        fromLang = fromCode
                        toLang = toCode
                        fromText = fromName
                        toText = toName
                        findViewById<TextView>(R.id.tv_form).text = fromName
                        findViewById<TextView>(R.id.tv_to).text = toName
                        uploadImages()
                    }
                }
            }
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Request 600 returning result 601 carries a replacement photo. Any exception in this
            // block, including a null photoInfo, is caught and ignored below.
            if (requestCode == 600 && resultCode == 601) {
                data?.let {
                    val newPhotos = it.getParcelableExtra<Parcelable>("photos") as PhotoInfo
                    // Overwrites index 0 of the existing list in place, so later uploads and
                    // toggles use the new photo.
                    photoInfo!!.imagePaths!![0] = newPhotos.imagePaths!![0]
                    if (newPhotos.imagePaths != null && newPhotos.imagePaths!!.size > 0) {
                        photoInfo?.let { photos ->
                            Glide.with(this).load(photos.imagePaths!![0])
                                .into(findViewById<ImageView>(R.id.iv_translation_content))
                            // 停止切换提示计时
                            hintTimer?.dispose()
                            // Resets the hint to its translated-mode text and hides it while the
                            // new upload runs.
                            findViewById<TextView>(R.id.tv_qh).text = "点击图片切换原图"
                            findViewById<TextView>(R.id.tv_qh).visibility = View.GONE
                            uploadImages()
                        }
                    }
                }
            }
            // Request 1111 runs checkStorage with an empty action.
            if (requestCode == 1111) {
                checkStorage {
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Back goes through the shared confirmation dialog instead of closing directly.
     */
    override fun onBackPressed() {
        showExitConfirm()
    }

    override fun onDestroy() {
        super.onDestroy()
        hintTimer?.dispose()
    }

    // 构建文件表单项
    fun buildFilePart(file: File, params: String): MultipartBody.Part {
        // The form field is named by params and the filename comes from the file itself. The body
        // streams the file's contents.
        return MultipartBody.Part.createFormData(params, file.name, file.asRequestBody("File".toMediaTypeOrNull()))
    }

    override fun observeData() {
        val viewModel = presenter as TranslateViewModel
        // A response with an empty pasteImg only records it and returns, so the screen stays in
        // its loading state. Otherwise retake and save are shown, close and the scanner are
        // hidden, and the image is decoded and displayed.
        viewModel.pasteImageStream.observe(this, Observer<TranslationResponse> { response ->
            pasteImage = response.pasteImg
            if (pasteImage.isNullOrEmpty()) {
                return@Observer
            }
            findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
            // 上传图片成功 隐藏
            findViewById<ScannerView>(R.id.scanner_view).visibility = View.GONE

            AppUtils.toast("翻译成功")
            // 开始展示base64数据
            // 解码
            val imageBytes = Base64.decode(pasteImage, Base64.DEFAULT)
            // 将解码后的数据转换为Bitmap对象
            translatedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            // 显示翻译内容
            findViewById<ImageView>(R.id.iv_translation_content).setImageBitmap(translatedBitmap)
            // Marks translated mode and starts the auto-hiding toggle hint.
            updateToggleHint(1)
        })
        // True means no text was detected. Clearing the bitmap and pasteImage disables toggling
        // and saving, and the buttons go back to their pre-result state. A false value changes
        // nothing.
        viewModel.scanResult.observe(this, Observer<Boolean> { hasNoText ->
            if (hasNoText) {
                translatedBitmap = null
                pasteImage = ""
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
                findViewById<TextView>(R.id.tv_save).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
                showNoTextDialog()
            }
        })
    }

    /**
     * Uses the same dialog instance as the retake button, so the listener and both texts are
     * rewritten on each call.
     */
    fun showExitConfirm() {
        if (exitDialog == null) {
            exitDialog = CacheRegistry(this, "提示", "返回将放弃已拍摄页面，确认返回吗？")
        }
        exitDialog!!.listener = object : CacheRegistry.OnConfirmListener {
            override fun onConfirm() {
                finish()
            }
        }
        exitDialog!!.show()
        exitDialog!!.title = "提示"
        exitDialog!!.findViewById<TextView>(R.id.tv_title).text = "提示"
        exitDialog!!.content = "返回将放弃已拍摄页面，确认返回吗？"
        exitDialog!!.findViewById<TextView>(R.id.tv_content).text = "返回将放弃已拍摄页面，确认返回吗？"
    }

    /**
     * Each plain text parameter becomes a request body typed multipart/form-data, for use as a
     * value in the parts map.
     */
    fun createPartFromString(obj: String): RequestBody {
        return RequestBody.create("multipart/form-data".toMediaTypeOrNull(), obj)
    }

    override fun createPresenter(): BaseViewModel {
        // Other methods cast presenter to TranslateViewModel, so this must keep returning that
        // type.
        return AppExt.obtainViewModel(this, TranslateViewModel::class, null, null) as TranslateViewModel
    }

    private fun goBack() {
        showExitConfirm()
    }

    /**
     * Built lazily with an empty title and a false flag, then reused. Its listener is set to
     * FinishAction(this) after each show. The save action also calls this when there is no
     * translation.
     */
    private fun showNoTextDialog() {
        if (retakeDialog == null) {
            retakeDialog = CacheRegistry(
                this, "", "没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确", false
            )
        }
        retakeDialog!!.show()
        retakeDialog!!.listener = FinishAction(this)
    }

    /**
     * Stores the mode, so callers only pass the new value.
     */
    private fun updateToggleHint(mode: Int) {
        viewMode = mode
        val tv = findViewById<TextView>(R.id.tv_qh)
        tv.visibility = View.VISIBLE

        // After the text is chosen, intervalRange(0, 4, 0, 1, SECONDS) emits at 0, 1, 2 and 3
        // seconds and then completes. The hint is therefore hidden about 3 seconds later, on the
        // main thread.
        if (viewMode == 1) {
            findViewById<TextView>(R.id.tv_qh).text = "点击图片切换原图"
        } else {
            findViewById<TextView>(R.id.tv_qh).text = "点击图片切换译图"
        }
        // 计时结束后隐藏切换提示
        hintTimer = Observable.intervalRange(0L, 4L, 0L, 1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { }
            .doOnComplete { findViewById<TextView>(R.id.tv_qh).visibility = View.GONE }
            .subscribe()
    }

    /**
     * Resets the UI to loading: save and retake are hidden, close is shown, and the scanner is
     * shown with empty text. It then compresses the current photo. Luban leaves files under the
     * ignoreBy size of 100 KB uncompressed, and the result goes to UploadCallback.
     */
    fun uploadImages() {
        findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
        findViewById<TextView>(R.id.tv_save).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
        findViewById<ScannerView>(R.id.scanner_view).setText("")
        findViewById<ScannerView>(R.id.scanner_view).visibility = View.VISIBLE
        // Needs photoInfo to be set with at least one path.
        val path: String = photoInfo!!.imagePaths!![0]
        // 压缩图片
        Luban.with(this)
            .load(path)
            .ignoreBy(100)
            .setCompressListener(UploadCallback())
            .launch()
    }

    override fun initData() {}

    override fun getLayoutId(): Int {
        return R.layout.activity_translate_photo
    }

    /**
     * Receives Luban's compressed file and sends it for translation on the main dispatcher. A
     * token is fetched first, and the request is built only if the token is non-empty. An empty
     * token, a thrown exception or a compression error leaves the scanner showing with no result.
     */
    private inner class UploadCallback : OnCompressListener {
        override fun onStart() {
        }

        /**
         * The map holds the language codes plus fixed "v" and "paste" values. The compressed file
         * goes under the "image" part, and the result comes back through the view model streams
         * observed in observeData.
         */
        override fun onSuccess(file: File) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = PowerState(1).service().getToken()
                    val accessToken = response.access_token
                    if (!accessToken.isNullOrEmpty()) {
                        val map = HashMap<String, RequestBody>()
                        map["from"] = createPartFromString(fromLang)
                        map["to"] = createPartFromString(toLang)
                        map["v"] = createPartFromString("3")
                        map["paste"] = createPartFromString("1")
                        val presenter = this@TranslatePhotoActivity.presenter as TranslateViewModel
                        presenter.getTranslation(accessToken, map, buildFilePart(file, "image"))
                    }
                } catch(e: Exception) { }
            }
        }

        /**
         * Compression failures are only logged, and no upload is attempted.
         */
        override fun onError(e: Throwable) {
            Log.v("baiudorc", e.message.toString())
        }
    }

    /**
     * Saves the translated bitmap as a quality-100 JPEG, named by the current millis, into a
     * folder under external storage named after the app. It then registers the file with
     * MediaStore and the media scanner, returns result 999 and finishes.
     */
    private inner class SaveBitmapAction : ClickUtils.ClickCallback {
        override fun onClick() {
            // The save runs only once storage permissions are granted; needPermission is true.
            checkPermission(
                    needPermission = true,
                    permissions = storagePermissions,
                    requestCode = 2
            ) {
                // A local copy keeps the null check and the compress call on the same bitmap, even
                // if the field is cleared meanwhile.
                val tempBitmap = translatedBitmap
                if (pasteImage.isNullOrEmpty() || tempBitmap == null) {
                    showNoTextDialog()
                    return@checkPermission
                }
                if (!isTranslated) {
                    // The name comes from the current time in milliseconds, e.g. 1234567890123
                    // gives "1234567890123.jpg".
                    val fileName = System.currentTimeMillis().toString() + ".jpg"
                    val filePath =
                            Environment.getExternalStorageDirectory().absolutePath + File.separator + getString(R.string.app_name)
                    val createdFile = AppUtils.createFile(filePath, fileName)
                    //create file here from bitmap
                    var saveFinished = false
                    try {
                        // use() closes the stream even when writing throws. saveFinished is only
                        // set when no exception occurred.
                        FileOutputStream(createdFile).use { fileOutputStream ->
                            tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                            fileOutputStream.flush()
                        }
                        saveFinished = true
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                    }
                    if (saveFinished) {
                        // Registers the saved path and JPEG MIME type in the external images
                        // collection so galleries can list the file.
                        val values = ContentValues()
                        values.put(
                                MediaStore.Images.Media.DATA,
                                createdFile.absolutePath
                        )
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                        contentResolver.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values
                        )
                        sendBroadcast(
                                Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.parse("file://" + createdFile.absolutePath)
                                )
                        )
                        // The result code 999 is set and the activity finishes only when the save
                        // succeeded.
                        setResult(999, Intent())
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Holds a mode fixed at construction and a reference to the activity it forwards clicks to.
     * Modes outside 0 to 2 throw from onClick.
     */
    private class ClickHandler : View.OnClickListener {
        private var mode: Int = 0
        private var activity: TranslatePhotoActivity

        internal constructor(mode: Int, activity: TranslatePhotoActivity) {
            this.mode = mode
            this.activity = activity
        }

        // Every known mode opens the exit confirmation.
        override fun onClick(view: View) {
            when (this.mode) {
                0 -> activity.showExitConfirm()
                1 -> activity.showExitConfirm()
                2 -> activity.showExitConfirm()
                else -> throw NullPointerException()
            }
        }
    }
}

/**
 * A singleton zero-argument function whose invoke does nothing. It can be passed wherever a () ->
 * Unit is required.
 */
object NoOpLambda :
    () -> Unit {
    override fun invoke() {
    }
}
