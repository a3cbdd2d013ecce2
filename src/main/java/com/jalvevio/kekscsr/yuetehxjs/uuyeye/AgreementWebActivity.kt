/*
 * Shows the title from the intent's title extra. It shows the user agreement when the url extra is
 * user_agreement, and the privacy agreement otherwise.
 */
package com.jalvevio.kekscsr.yuetehxjs.uuyeye

import android.widget.TextView
import com.app.main.ui.activity.PlainActivity
import com.jj.calendar.flow.R

class AgreementWebActivity : PlainActivity(R.string.set_privacy, R.string.privacy_agreement) {
    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_content).setText(if (intent.getStringExtra("url") == "user_agreement") R.string.user_agreement else R.string.privacy_agreement)
    }
}
