/*
 * Matches the privacy-agreement listener except for the event id, url key and title extra, so both
 * agreement screens open the same AgreementWebActivity with type 0.
 */
package com.jalvevio.kekscsr.yuetehxjs.fwerqww

import android.content.Intent
import app.ui.permission.action.loadInter
import app.common.core.utils.ClickUtils
import com.app.main.ui.activity.SettingActivity
import com.jalvevio.kekscsr.yuetehxjs.uuyeye.AgreementWebActivity
import com.umeng.analytics.MobclickAgent

/**
 * Opens AgreementWebActivity with url key user_agreement and type 0, logging the analytics event
 * first, both inside loadInter.
 */
class UserAgreementClickListener(private val settingActivity: SettingActivity) : ClickUtils.ClickCallback {
    override fun onClick() {
        settingActivity.loadInter {
            MobclickAgent.onEvent(settingActivity, "xhys")
            // setClass returns the same Intent it is called on, so the chained expression is the
            // finished launch Intent with its three extras and explicit target.
            settingActivity.startActivity(
                Intent().putExtra("url", "user_agreement").putExtra("title", "用户协议")
                    .putExtra("type", 0).setClass(
                        settingActivity, AgreementWebActivity::class.java
                    )
            )
        }
    }
}
