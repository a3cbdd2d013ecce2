/*
 * Handles the about-entry click on the settings screen: inside the loadInter callback it records
 * an analytics event, then opens AboutActivity.
 */
package com.app.main.ui.activity

import app.ui.permission.action.loadInter
import app.common.core.utils.ClickUtils.ClickCallback
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.startActivity

class AboutClickListener(private val activity: SettingActivity) : ClickCallback {

    override fun onClick() {
        activity.loadInter {
            MobclickAgent.onEvent(activity, "gywm")
            activity.startActivity<AboutActivity>()
        }
    }
}
