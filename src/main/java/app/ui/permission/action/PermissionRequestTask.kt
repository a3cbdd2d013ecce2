/*
 * Turns a confirm click on PermissionDialog into an RxJava permission request. onConfirm emits
 * PermissionRequester.TAG through a PermissionRequest transformer built from the activity and
 * permissions, and each result goes to PermissionResultConsumer.
 */
package app.ui.permission.action

import androidx.fragment.app.FragmentActivity
import app.util.permission.PermissionRequest
import app.util.permission.PermissionRequester
import app.privacy.ui.dialog.CoolingFragment as PermissionDialog
import io.reactivex.Observable
import io.reactivex.internal.functions.Functions

/**
 * The properties are public because PermissionResultConsumer reads onAllGranted, activity and
 * requestCode from this task.
 */
class PermissionRequestTask(
    val activity: FragmentActivity,
    val permissions: Array<out String>,
    val onAllGranted: (() -> Unit)?,
    val requestCode: Int
): PermissionDialog.CameraFragment {
    override fun onConfirm() {
        Observable.just(PermissionRequester.TAG)
            .compose(PermissionRequest(PermissionRequester(activity), *permissions))
            .subscribe(
                PermissionResultConsumer(this),
                Functions.ON_ERROR_MISSING,
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
            )
    }

}
