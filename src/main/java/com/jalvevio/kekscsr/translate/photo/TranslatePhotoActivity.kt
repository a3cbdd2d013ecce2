package com.jalvevio.kekscsr.translate.photo

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import app.connection.api.client.PowerState
import app.ui.permission.action.STORAGE_PERMISSIONS
import app.ui.permission.action.requestPermissions
import app.widget.panel.view.ActionPanel
import com.auth.token.model.TokenResponse
import com.mvp.translate.presenter.TranslatePresenter
import common.util.AppUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.RequestBody
import top.zibin.luban.OnCompressListener

class TranslatePhotoActivity : Activity() {
    private var pasteImage: String? = null
    var isTranslated: Boolean = false
    private var fromLang: String? = null
    var toLan: String? = null
    private var translatedBitmap: Bitmap? = null

    private inner class UploadCallback : OnCompressListener {
        override fun onStart() {
        }

        override fun onSuccess(file: File) {
            // The compressed file is uploaded only after a token request; a null or empty access
            // token means no translation request is sent.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val pwrState = PowerState(1)
                    val response = pwrState.getService().getToken()
                    val accessToken = (response as TokenResponse).access_token
                    if (!accessToken.isNullOrEmpty()) {
                        val map = HashMap<String, RequestBody>()
                        map["from"] = createPartFromString(fromLang)
                        map["to"] = createPartFromString(toLan)
                        map["v"] = createPartFromString("3")
                        map["paste"] = createPartFromString("1")
                        val presenter = getPresenter() as TranslatePresenter
                        presenter.translateImage(accessToken, map, asMultiPart(file, "image"))
                    }
                } catch(e: Exception) { }
            }
        }

        override fun onError(e: Throwable) {
            Log.v("baiudorc", e.message.toString())
        }
    }

    private inner class SaveBitmapAction : ActionPanel.ClickCallback {
        override fun run() {
            // The save runs only once storage permissions are granted; toSettings is true.
            requestPermissions(
                    ContextRef = this@TranslatePhotoActivity,
                    toSettings = true,
                    mStorageRequiredPermissions = STORAGE_PERMISSIONS,
                    requestCode = 2
            ) {
                // translatedBitmap is a mutable property, so it is copied into a local to let the
                // null check smart-cast it for the compress call below.
                val tempBitmap = translatedBitmap
                if (pasteImage.isNullOrEmpty() || tempBitmap == null) {
                    showNoTextDialog()
                    return@requestPermissions
                }
                // Saving happens only while isTranslated is false; otherwise the
                // granted-permission callback does nothing and the activity stays open.
                if (!isTranslated) {
                    val sensitivityBytes = System.currentTimeMillis()
                    // The name comes from the current time in milliseconds, e.g. 1234567890123
                    // gives "1234567890123.png".
                    val fileName = sensitivityBytes.toString() + ".png"
                    val filePath =
                            Environment.getExternalStorageDirectory().absolutePath + File.separator + "2131755036"
                    val createdFile = AppUtils.createFile(filePath, fileName)
                    //create file here from bitmap
                    var saveFinished = false
                    try {
                        val fileOutputStream = FileOutputStream(createdFile)
                        tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                        fileOutputStream.flush()
                        fileOutputStream.close()
                        // This is reached only after flush and close return without an exception,
                        // so the MediaStore entry and scan below run only for a completely written
                        // file.
                        saveFinished = true
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                    }
                    if (saveFinished) {
                        val values = ContentValues()
                        values.put(
                                MediaStore.Images.Media.DATA,
                                createdFile.absolutePath
                        )
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/commic")
                        // The !! throws if the insert returns null.
                        contentResolver.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values
                        )!!
                        sendBroadcast(
                                Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.parse("file://" + createdFile.absolutePath)
                                )
                        )
                    }
                    // The result code 999 is set and the activity finishes whether or not the save
                    // succeeded.
                    setResult(999, Intent())
                    finish()
                }
            }
        }
    }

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
 * A shared do-nothing callback for places that require a () -> Unit.
 */
object NoOpLambda :
    () -> Unit {
    override fun invoke() {
    }
}
