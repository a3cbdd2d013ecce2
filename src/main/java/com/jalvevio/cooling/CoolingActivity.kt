/*
 * Shows the result screen of a cooling action, where the "type" extra chooses between a fixed
 * nothing-to-optimize message (0 or absent) and a cooled-degrees message. It takes
 * BatteryViewModel from the activity's ViewModelStore, whose receiver feeds batteryInfo. The
 * observer then picks the degrees from the level PowerMonitor holds.
 */
package com.jalvevio.cooling

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.todo.list.main.cooling.BatteryInfo
import app.ui.permission.action.PowerMonitor
import app.ui.permission.action.loadNative
import app.common.core.utils.StatusBarUtils
import com.jj.calendar.flow.R
import com.app.main.ui.base.BaseActivity
import java.util.Random

class CoolingActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_cooling
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.apply(this, findViewById(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // The extra is checked again inside the observer: with type 0 the observer does nothing,
        // so the static message set here stays.
        if (intent.getIntExtra("type", 0) == 0) {
            findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_tem).text = "无可优化项目，稍后再来吧～"
            findViewById<ImageView>(R.id.iv_tip).setImageResource(R.mipmap.ic_nothing)
        }
        //当前的电池信息
        val batteryViewModel = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory).get(
            BatteryViewModel::class.java)
        // With this activity as owner, updates stop once it is destroyed. A new random value is
        // drawn on every battery update, so the figure shown can change while the screen is open.
        batteryViewModel.batteryInfo.observe(this, object : Observer<BatteryInfo> {
            override fun onChanged(batteryInfo: BatteryInfo) {
                val batteryLevel = batteryInfo.level
                if (intent.getIntExtra("type", 0) != 0) {
                    var cooledDegrees = 0
                    // nextInt(2) yields 0 or 1, so a level of 30..40 shows 1 or 2°C and a level
                    // above 40 shows 4 or 5°C. Below 30, cooledDegrees stays 0 and the text reads 0°C.
                    if (PowerMonitor.getInstance().level in 30..40) {
                        cooledDegrees = Random().nextInt(2) + 1
                    } else if (PowerMonitor.getInstance().level > 40) {
                        cooledDegrees = Random().nextInt(2) + 4
                    }
                    findViewById<TextView>(R.id.tv_tem).text = "成功降温$cooledDegrees°C"
                }
            }
        })
    }

    override fun initData() {
        loadNative(findViewById(R.id.fl_container_complte))
    }
}
