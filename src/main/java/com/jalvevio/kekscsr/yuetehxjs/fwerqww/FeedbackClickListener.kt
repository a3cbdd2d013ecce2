package com.jalvevio.kekscsr.yuetehxjs.fwerqww

import app.ui.permission.action.runWithPermission
import app.widget.view.item.SettingItem

class FeedbackClickListener(private val settingActivity: SettingActivity) : SettingItem.ClickCallback {

    override fun onClick() {
        // Unlike the other items, this hands the action to runWithPermission as a
        // FeedbackClickAction built from this listener, not as a lambda.
        runWithPermission(settingActivity, FeedbackClickAction(this))
    }
}
