/*
 * Extension helpers that run an action only once the needed permissions are held. checkPermission
 * calls onAllGranted at once when every permission is already granted. Otherwise it shows a
 * PermissionDialog, and PermissionRequestTask, as that dialog's listener, requests the permissions
 * when the user confirms. When requestCode is 2, needPermission is true and the device runs
 * Android R or later, checkPermission instead checks all-files access and opens its system
 * settings screen on confirm. checkStorage makes the same check without a dialog and shows a toast
 * when access is missing.
 */
package app.ui.permission.action

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.privacy.ui.dialog.CoolingFragment as PermissionDialog
import com.app.core.base.AppContextHolder

val storagePermissions = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)

val cameraPermissions = arrayOf(
    Manifest.permission.CAMERA
)

/**
 * The listener's view is cast back to T so that block runs with the caller's own view type; the
 * cast holds because the listener is set on that same view.
 */
fun <T : View> T.setOnClick(block: T.() -> Unit) {
    setOnClickListener {
        @Suppress("UNCHECKED_CAST")
        (it as T).block()
    }
}

fun FragmentActivity.checkPermission(
    needPermission: Boolean,
    permissions: Array<out String>,
    requestCode: Int,
    onAllGranted: (() -> Unit)?
) {
    // The early return happens only on Android R or later, so on older versions requestCode 2
    // falls through to the normal runtime check below.
    if (requestCode == 2 && needPermission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    val dialog = PermissionDialog(this, requestCode)
                    dialog.listener = object : PermissionDialog.CameraFragment {
                        override fun onConfirm() {
                            // The result comes back to the activity under request code 1111, and
                            // nothing here waits for it, so onAllGranted is not called on this
                            // path.
                            startActivityForResult(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), 1111)
                        }
                    }
                    dialog.show()
                } else {
                    onAllGranted?.invoke()
                }
            } else {
                onAllGranted?.invoke()
            }
            return
        }
    }
    // all is true for an empty array, so passing no permissions runs the callback at once.
    if (permissions.all {
        ContextCompat.checkSelfPermission(AppContextHolder.appContext, it) == PackageManager.PERMISSION_GRANTED
    }) {
        onAllGranted?.invoke()
    } else {
        val dialog = PermissionDialog(this, requestCode)
        dialog.listener = PermissionRequestTask(this, permissions, onAllGranted, requestCode)
        dialog.show()
    }
}

/**
 * 获取颜色
 */
fun View.colorOf(@ColorRes colorRes: Int) = ContextCompat.getColor(this.context, colorRes)

/**
 * Below Android R this runs the callback with no check at all.
 */
fun checkStorage(onAllGranted: (() -> Unit)?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (!Environment.isExternalStorageManager()) {
            Toast.makeText(AppContextHolder.appContext, "无法使用文件权限", Toast.LENGTH_LONG).show()
        } else {
            onAllGranted?.invoke()
        }
    } else {
        onAllGranted?.invoke()
    }
}

fun Activity.loadNative(viewGroup: ViewGroup) {
}

fun Activity.loadInter(onLoaded: (() -> Unit)?) {
    onLoaded?.invoke()
}
