/*
 * Shared screen that shows a title and body text from string resources passed by each subclass.
 * The top bar is padded below the status bar, and back finishes the screen. Title and body are set
 * in initData, which runs after initView, so a subclass can override it to choose the texts at run
 * time.
 */
package com.app.main.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.common.core.utils.StatusBarUtils
import com.app.main.ui.base.BaseActivity
import com.jj.calendar.flow.R

open class PlainActivity(private val titleRes: Int, private val contentRes: Int) : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_plain

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.apply(this, findViewById(R.id.rl_pro_top))
        findViewById<ImageView>(R.id.iv_pro_back).setOnClickListener { finish() }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).setText(titleRes)
        findViewById<TextView>(R.id.tv_content).setText(contentRes)
    }
}

class AboutActivity : PlainActivity(R.string.set_about, R.string.about_content)

class InviteFriendsActivity : PlainActivity(R.string.set_invite, R.string.invite_content)

class SdkListActivity : PlainActivity(R.string.set_sdk, R.string.sdk_content)

class SdmcActivity : PlainActivity(R.string.set_detailed, R.string.detailed_content)
