package app.privacy.ui.dialog

import app.base.ui.widget.dialog.OnConfirmListener
import app.base.ui.widget.dialog.TipDialog
import com.app.main.ui.activity.SettingActivity as KEJHWSHN

class ShowDialogRunnable(val activity: KEJHWSHN) : OnConfirmListener {
    override fun onConfirm() {
        // The dialog is created once and reused afterwards
        if (activity.accountManager == null) {
            activity.accountManager = TipDialog(activity, 1)
        }
        val dialog = activity.accountManager!!
        // The listener is set again on every confirm, so the reused dialog always reports to a
        // BatteryInfo bound to this activity.
        dialog.onClickListen = BatteryInfo(activity)
        activity.accountManager!!.show()
    }
}
