/*
 * Handles a settings click by logging an analytics event through MobclickAgent and then opening
 * AgreementWebActivity with url key privacy_agreement, a title and type 0, all inside loadInter.
 */
package com.jalvevio.kekscsr.yuetehxjs.fwerqww

import android.content.Intent
import app.ui.permission.action.loadInter
import app.common.core.utils.ClickUtils
import com.app.main.ui.activity.SettingActivity
import com.jalvevio.kekscsr.yuetehxjs.uuyeye.AgreementWebActivity
import com.umeng.analytics.MobclickAgent

class PrivacyAgreementClickListener(private val settingActivity: SettingActivity) : ClickUtils.ClickCallback {
    override fun onClick() {
        settingActivity.loadInter {
            // The event is sent before startActivity, so it is logged even if the launch throws.
            MobclickAgent.onEvent(settingActivity, "ysxy")
            settingActivity.startActivity(Intent().putExtra("url", "privacy_agreement")
                .putExtra("title", "隐私协议").putExtra("type", 0).setClass(
                    settingActivity, AgreementWebActivity::class.java
                )
            )
        }
    }
}
