/*
 * On a settings click, shows through loadInter the activity's revokeDialog and gives it a new
 * CacheRegistry.CacheRegistry listener.
 */
package com.jalvevio.kekscsr.yuetehxjs.fwerqww

import app.privacy.ui.dialog.CacheRegistry
import app.ui.permission.action.loadInter
import app.common.core.utils.ClickUtils
import com.app.main.ui.activity.SettingActivity

class UserDialogClickListener(private val settingActivity: SettingActivity) : ClickUtils.ClickCallback {
    override fun onClick() {
        settingActivity.loadInter {
            // The dialog is created once and reused on later clicks
            val dialog = settingActivity.revokeDialog ?: CacheRegistry(settingActivity).also { settingActivity.revokeDialog = it }
            // The listener is replaced on every click, including when the cached dialog is reused.
            dialog.listener = CacheRegistry.CacheRegistry(settingActivity)
            dialog.show()
        }

    }
}
