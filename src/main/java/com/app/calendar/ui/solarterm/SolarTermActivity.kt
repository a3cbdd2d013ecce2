/*
 * Shows one solar term's details: the id comes from the launching intent, the data is fetched on a
 * background coroutine, and the result fills the layout. initData sends the jieqiid that initView
 * stores, so initView has to run first. setView runs on the main thread only when the reply's msg
 * equals "ok"; any other msg is logged and nothing is shown. onDestroy cancels the stored job.
 */
package com.app.calendar.ui.solarterm

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jj.calendar.flow.R
import com.app.main.ui.base.BaseActivity
import common.utils.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.ParseException
import java.text.SimpleDateFormat
import me.jessyan.autosize.utils.LogUtils
import app.common.core.utils.StatusBarUtils
import com.common.utils.ext.date
import com.net.http.api.PowerState

class SolarTermActivity : BaseActivity() {

    private var solarTermJob: Job? = null

    /**
     * Id read from the intent extra "jieqiid". It stays 0 when the extra is absent, and 0 is still
     * sent in the request.
     */
    private var jieqiid = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_solar_term
    }

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtils.apply(this, findViewById<FrameLayout>(R.id.fy_solat))
        StatusBarUtils.apply(this, findViewById<LinearLayout>(R.id.rl_top))

        intent?.apply {
            jieqiid = getIntExtra("jieqiid", 0)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val params: MutableMap<String, Any> = hashMapOf(
                "jieqiid" to jieqiid,
                "appkey" to AppUtils.getString("appkey"),
        )
        // Network work runs on the IO dispatcher and the job is kept in solarTermJob, which onDestroy
        // cancels. Any exception is swallowed, so a failed request leaves the screen as laid out.
        solarTermJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                val response =
                        PowerState(3).service().getSolarTerm(params)
                // Success is judged only by msg being exactly "ok". The status field is never
                // checked.
                if (response.msg != "ok") {
                    LogUtils.e(response.msg)
                    return@launch
                }
                // Views must be touched on the main thread, so the result is handed back to Main
                // before binding.
                withContext(Dispatchers.Main) { setView(response.result) }
            } catch (e: Exception) {
            }
        }
    }

    private fun setView(result: Result) {
        Glide.with(this).load(result.pic).into(findViewById<ImageView>(R.id.bv_solat_img))
        findViewById<TextView>(R.id.tv_name).text = result.name
        // 解析时间
        val dateFmt = SimpleDateFormat("yyyy-MM-dd")
        try {
            // A time that does not match yyyy-MM-dd throws ParseException and leaves tv_time as
            // the layout had it. A matching time is shown as month and day only.
            val date = dateFmt.parse(result.time)
            findViewById<TextView>(R.id.tv_time).text = date.date("MM月dd日")
        } catch (e: ParseException) {
        }

        // Each detail section is switched to VISIBLE only when its text is non-empty. This code
        // never hides a section, so an empty field keeps whatever visibility the layout gives it.
        if(!result.jianjie.isNullOrEmpty()){
            findViewById<LinearLayout>(R.id.ly_jianjie).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_jianjie).text = result.jianjie
        }
        if(!result.youlai.isNullOrEmpty()){
            findViewById<LinearLayout>(R.id.ly_laiyi).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_laiyi).text = result.youlai
        }
        if(!result.xisu.isNullOrEmpty()){
            findViewById<LinearLayout>(R.id.ly_xisu).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_xisu).text = result.xisu
        }

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the request coroutine. The reference is null if initData never launched one.
        solarTermJob?.cancel()
    }
}
