/*
 * Feedback screen. Submit sends the text field's content through the presenter, with rapid repeat
 * taps filtered out, and showResult toasts the reply text. BaseActivity creates the presenter
 * before initView, which casts it back and registers this activity as its listener.
 */
package com.app.main.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.common.core.utils.ClickUtils
import app.common.core.utils.StatusBarUtils
import com.app.AppExt
import com.app.feedback.presenter.FeedbackPresenter
import com.app.main.ui.base.BaseActivity
import com.app.translator.model.FeedbackBean
import com.jj.calendar.flow.R
import com.ocr.core.viewmodel.base.BaseViewModel
import common.utils.AppUtils
import ui.view.ResultView

class FeedbackActivity : BaseActivity(), ResultView {
    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun createPresenter(): BaseViewModel =
        AppExt.obtainViewModel(this, FeedbackPresenter::class, null, null) as FeedbackPresenter

    override fun initView(savedInstanceState: Bundle?) {
        // Pads the top bar so it sits below the status bar.
        StatusBarUtils.apply(this, findViewById(R.id.rl_top))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val feedback = presenter as FeedbackPresenter
        feedback.listener = this
        ClickUtils.bindClick(findViewById(R.id.tv_submit)) {
            feedback.submit(FeedbackBean(findViewById<EditText>(R.id.et_content).text.toString()))
        }
    }

    override fun initData() {}

    override fun showResult(data: String?) {
        // A null result shows an empty toast.
        AppUtils.toast(data.orEmpty())
    }
}
