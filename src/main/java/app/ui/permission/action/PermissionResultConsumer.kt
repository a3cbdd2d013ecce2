/*
 * Acts on each permission result by running the task's onAllGranted when it is granted, or by
 * showing PermissionDeniedDialog otherwise.
 */
package app.ui.permission.action

import app.camera.permission.CoolingFragment as PermissionDeniedDialog
import app.util.permission.PermissionResult
import io.reactivex.functions.Consumer

class PermissionResultConsumer<T>(private val task: PermissionRequestTask): Consumer<T> {
    override fun accept(t: T) {
        // Every emitted item must be a PermissionResult, or the cast throws.
        if ((t as PermissionResult).granted) {
            task.onAllGranted?.invoke()
        } else {
            val dialog = PermissionDeniedDialog(task.activity, task.requestCode)
            dialog.show()
        }
    }

}
