package com.jalvevio.kekscsr.yuetehxjs.fwerqww

import app.privacy.ui.dialog.CameraFragment
import app.setting.ui.dialog.listener.CameraClickListener
import app.ui.permission.action.runWithPermission
import app.widget.view.item.SettingItem

class CameraDialogClickListener(private val settingActivity: SettingActivity) :SettingItem.ClickCallback {
    override fun onClick() {
        runWithPermission(settingActivity){
            // The dialog is created once and reused on later clicks
            val cacheHelper1 = settingActivity.cacheHelper ?:
            CameraFragment(settingActivity, 0).also {
                settingActivity.cacheHelper = it
            }
            cacheHelper1.apply {
                // Reassigned on every click, replacing the listener on the reused dialog.
                clickListener = CameraClickListener(settingActivity)
            }
            // Same instance as cacheHelper1, because the field is filled above when empty.
            settingActivity.cacheHelper?.show()
        }
    }
}
