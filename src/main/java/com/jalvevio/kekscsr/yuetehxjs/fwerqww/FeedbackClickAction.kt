/*
 * Click action that logs an analytics event and then opens the feedback screen from the listener's
 * settings activity.
 */
package com.jalvevio.kekscsr.yuetehxjs.fwerqww

import com.app.main.ui.activity.FeedbackActivity
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.startActivity

class FeedbackClickAction(private val listener: FeedbackClickListener) : () -> Unit {
    override fun invoke() {
        MobclickAgent.onEvent(listener.settingActivity, "yjfk")
        listener.settingActivity.startActivity<FeedbackActivity>()
    }
}
