/*
 * Confirm listener that shows the activity's deleteUserFinalDialog TipDialog and routes that
 * dialog's confirm to a BatteryInfo, which logs out.
 */
package app.privacy.ui.dialog

import app.base.ui.widget.dialog.OnConfirmListener
import app.base.ui.widget.dialog.TipDialog
import com.app.main.ui.activity.SettingActivity

class ShowDialogRunnable(val activity: SettingActivity) : OnConfirmListener {
    override fun onConfirm() {
        // The dialog is created once and reused afterwards
        if (activity.deleteUserFinalDialog == null) {
            activity.deleteUserFinalDialog = TipDialog(activity, 1)
        }
        val dialog = activity.deleteUserFinalDialog!!
        // The listener is set again on each confirm, so the reused dialog always confirms through
        // a BatteryInfo for this activity.
        dialog.onConfirmListener = BatteryInfo(activity)
        dialog.show()
    }
}
