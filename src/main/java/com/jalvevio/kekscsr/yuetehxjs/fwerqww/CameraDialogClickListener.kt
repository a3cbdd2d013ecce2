/*
 * Handles a settings click by showing, inside loadInter, the TipDialog cached in the activity's
 * deleteUserDialog field and giving it a ShowDialogRunnable bound to that activity as its confirm
 * action.
 */
package com.jalvevio.kekscsr.yuetehxjs.fwerqww

import app.base.ui.widget.dialog.TipDialog
import app.privacy.ui.dialog.ShowDialogRunnable
import app.ui.permission.action.loadInter
import app.common.core.utils.ClickUtils
import com.app.main.ui.activity.SettingActivity

class CameraDialogClickListener(private val settingActivity: SettingActivity) :ClickUtils.ClickCallback {
    override fun onClick() {
        settingActivity.loadInter {
            // The dialog is created once and reused on later clicks
            val dialog = settingActivity.deleteUserDialog ?:
            TipDialog(settingActivity, 0).also {
                settingActivity.deleteUserDialog = it
            }
            dialog.apply {
                // The confirm listener is set again on every click, including when the cached
                // dialog is reused.
                onConfirmListener = ShowDialogRunnable(settingActivity)
            }
            dialog.show()
        }
    }
}
