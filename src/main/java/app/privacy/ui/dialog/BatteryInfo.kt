/*
 * Confirm listener that shows a short toast, logs the activity out through SettingActivity.logout,
 * then queues the activity's clearDataTask.
 */
package app.privacy.ui.dialog

import android.widget.Toast
import app.base.ui.widget.dialog.OnConfirmListener
import com.app.main.ui.activity.SettingActivity

class BatteryInfo(val activity: SettingActivity) : OnConfirmListener {
    override fun onConfirm() {
        Toast.makeText(activity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
        SettingActivity.logout(activity)
        // The task runs 3000 ms later on the activity's delayHandler, which gives the toast time
        // to be seen first.
        activity.delayHandler.postDelayed(activity.clearDataTask, 3000)
    }
}
