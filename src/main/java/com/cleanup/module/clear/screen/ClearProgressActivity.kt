/*
 * Timed clean-up screen that shows a stored score and ticks five times, one second apart, on the
 * main thread. Each tick goes to a consumer built with this activity, and completion goes to an
 * action also built with it. updateScore raises the stored score by 7, capped at 100, and shows
 * it. The ticker is disposed on destroy, and stop finishes the screen early.
 */
package com.cleanup.module.clear.screen

import android.os.Bundle
import android.widget.TextView
import cleaner.ui.main.home.cooling.CacheRegistry
import cleaner.ui.main.home.cooling.CameraFragment
import com.app.main.ui.base.BaseActivity
import com.jj.calendar.flow.R
import com.tencent.mmkv.MMKV
import common.utils.AppUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class ClearProgressActivity : BaseActivity() {
    var isExiting = true
    private var disposable: Disposable? = null

    override fun getLayoutId() = R.layout.activity_clear_progress

    override fun initView(savedInstanceState: Bundle?) {
        showScore(this, MMKV.defaultMMKV().decodeInt("clear_opt_score"))
        findViewById<TextView>(R.id.tv_stop).setOnClickListener { finish() }
    }

    override fun initData() {
        // Emits 0 to 4 with the first value after one second, so the run ends after five seconds.
        disposable = Observable.intervalRange(0, 5, 1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CameraFragment<Long>(this), {}, CacheRegistry(this))
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun updateScore(activity: ClearProgressActivity) {
            // Example: a stored 96 becomes 100, not 103. A missing key reads as 0 and becomes 7.
            val score = (MMKV.defaultMMKV().decodeInt("clear_opt_score") + 7).coerceAtMost(100)
            AppUtils.put("clear_opt_score", score)
            showScore(activity, score)
        }

        private fun showScore(activity: ClearProgressActivity, score: Int) {
            activity.findViewById<TextView>(R.id.tv_score).text = score.toString()
        }
    }
}
