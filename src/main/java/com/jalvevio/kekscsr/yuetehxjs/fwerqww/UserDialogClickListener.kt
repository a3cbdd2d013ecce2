package com.jalvevio.kekscsr.yuetehxjs.fwerqww

import android.view.View
import app.privacy.ui.dialog.CacheRegistry
import app.ui.permission.action.runWithPermission
import app.widget.view.item.SettingItem

class UserDialogClickListener(private val settingActivity: SettingActivity) : SettingItem.ClickCallback {
    override fun onClick() {
        runWithPermission(settingActivity) {
            // The dialog is created once and reused on later clicks
            val manager = settingActivity.userManager ?: CacheRegistry(settingActivity).also { settingActivity.userManager = it }
            // Replaced on every click, so the cached dialog keeps only the latest listener.
            manager.clickListener = object : DelayClickListener(1500L) {
                override fun onClick(v: View?) {
                    RubbishCenterWeb.setClass(settingActivity, CenterWebActivity::class.java)
                    settingActivity.startActivity(RubbishCenterWeb)
                }
            }
            // Same object as manager, because the field is set just above when it was null.
            settingActivity.userManager?.show()
        }

    }
}
