package com.jalvevio.kekscsr.yuetehxjs.fwerqww

import app.ui.permission.action.loadInter
import app.common.core.utils.ClickUtils
import com.app.main.ui.activity.SettingActivity

class FeedbackClickListener(val settingActivity: SettingActivity) : ClickUtils.ClickCallback {

    override fun onClick() {
        // Unlike the other items, this hands the action to loadInter as a
        // FeedbackClickAction built from this listener, not as a lambda.
        settingActivity.loadInter(FeedbackClickAction(this))
    }
}
