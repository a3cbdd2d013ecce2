package app.privacy.ui.dialog

import android.widget.Toast
import app.base.ui.widget.privacy.ConfirmCallback
import com.app.main.ui.activity.KEJHWSHN

class CacheRegistry(val activity: KEJHWSHN) : ConfirmCallback {
    override fun onConfirm() {
        Toast.makeText(activity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
        KEJHWSHN.logout(activity)
        // Logout runs immediately; clearDataTask runs only after 3000 ms, matching the 3 s
        // promised in the toast.
        activity.delayHandler.postDelayed(activity.clearDataTask, 3000)
    }
}
