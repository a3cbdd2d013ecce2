/*
 * Result screen that shows the stored clean-up score, read once when the view is set up, and
 * finishes on back. A missing score shows 0.
 */
package com.cleanup.module.clear.screen

import android.os.Bundle
import android.widget.TextView
import com.app.main.ui.base.BaseActivity
import com.jj.calendar.flow.R
import com.tencent.mmkv.MMKV

class ClearResultActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_clear_result

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_score).text = MMKV.defaultMMKV().decodeInt("clear_opt_score").toString()
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
    }

    override fun initData() {
    }
}
