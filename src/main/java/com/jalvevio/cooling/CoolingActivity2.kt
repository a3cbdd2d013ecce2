/*
 * Runs a timed cooling sequence and then hands off to CoolingActivity. initView compares the
 * current time with the stored "start_cooling_time". If 30 minutes or more have passed, it shows
 * up to 24 non-system app icons and starts stage 3. Stage 3 then hands over to stage 2, set up by
 * startCpuScan, whose ticks mark off a 14-entry checklist and update the percentage. Otherwise it
 * plays only a 3-second stage 1 countdown. Every stage ends in onFinish, which decides what
 * follows, and only a completed stage 2 stores a new "start_cooling_time" and sets result code 301
 * before launching CoolingActivity with type 1.
 */
package com.jalvevio.cooling

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.jj.calendar.flow.R
import com.app.main.ui.base.BaseActivity
import java.util.Date
import app.todo.list.UpdateDialogAdapter as CpuAdapter
import app.todo.list.UpdateDialog as CpuScanItem
import app.todo.list.main.cooling.AppAdapter
import app.common.core.utils.StatusBarUtils
import app.data.core.core.addScanItem
import common.utils.AppUtils

class CoolingActivity2 : BaseActivity() {
    /**
     * Icons shown in ry_app; this list is handed to appAdapter before it is filled, and the
     * adapter is notified after each add.
     */
    var appIcons = mutableListOf<Drawable>()
    val appAdapter by lazy { AppAdapter(this) }
    /**
     * Checklist entries built by startCpuScan; onTick indexes into this list by position, so it
     * must hold 14 entries before stage 2 starts ticking.
     */
    var phoneCpuItems = mutableListOf<CpuScanItem>()
    val cpuAdapter by lazy { CpuAdapter(this) }
    override fun getLayoutId(): Int {
        return R.layout.activity_cooling2
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.apply(this, findViewById(R.id.rl_cooling))
        // Run the full scan only if the last cooling finished at least 30 minutes ago
        if (Date().time - AppUtils.getLong("start_cooling_time") >= 30 * 60 * 1000) {
            findViewById<RelativeLayout>(R.id.al_scan).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(R.id.lav_cooling).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cooling_one).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cooling_two).visibility = View.GONE
            findViewById<TextView>(R.id.tv_scan_tip).text = "正在扫描中"
            findViewById<RecyclerView>(R.id.ry_app).run {
                adapter = appAdapter
            }
            appAdapter.setNewInstance(appIcons)
            val installedPackages = packageManager.getInstalledPackages(0)
            for (packageInfo in installedPackages) {
                // applicationInfo is nullable on PackageInfo; packages without it are skipped and
                // never count toward the icon limit.
                val appInfo = packageInfo.applicationInfo ?: continue
                val isSystemApp = (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
                if (!isSystemApp) {
                    val icon = appInfo.loadIcon(packageManager)
                    // The size check comes before add, so the list stops at exactly 24 icons and
                    // the loop ends at the next non-system app after that.
                    if (appIcons.size == 24) {
                        break
                    }
                    appIcons.add(icon)
                    appAdapter.notifyDataSetChanged()
                }
            }
            findViewById<TextView>(R.id.tv_scan_tip).text = "正在清理运行程序"
            findViewById<ScanProgressView>(R.id.tV_scan_progress).setText("20%")
            // Stage 3 does nothing on tick; its only effect is onFinish starting the checklist
            // after 2 seconds.
            startCountDown(2000, 3)
        } else {
            findViewById<RelativeLayout>(R.id.al_scan).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lav_cooling).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cooling_one).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cooling_two).visibility = View.VISIBLE
            startCountDown(3000, 1)
        }
    }

    var countDownTimer: CountDownTimer? = null
    /**
     * The stage value selects the behavior: stages 1 and 3 act only on finish, while stage 2 also
     * updates the checklist on each tick. Each call replaces countDownTimer with a new timer.
     */
    fun startCountDown(durationMs: Long, stage: Int) {
        // Local to this call, so every stage starts its percentage arithmetic at 30.
        var percent = 30
        countDownTimer = object : CountDownTimer(durationMs, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (stage == 2) {
                    // Converts the remaining time to a checklist position: with 9,500 ms left,
                    // 9500 / 1000 = 9 and index = 14 - 9 = 5. The < 14 check keeps a last tick
                    // under one second (index 14) from reading past the final entry.
                    val index = (14 - (millisUntilFinished / 1000).toInt())
                    if (index < 14) {
                        phoneCpuItems[index].isComplete = true
                        cpuAdapter.notifyItemChanged(index)
                        findViewById<RecyclerView>(R.id.ry_phone_cpu).smoothScrollToPosition(index)
                        if (index == 3) {
                            findViewById<ScanProgressView>(R.id.tV_scan_progress).setText("25%")
                        } else if (index == 6) {
                            findViewById<ScanProgressView>(R.id.tV_scan_progress).setText("30%")
                        } else if (index > 6) {
                            percent += 10
                            findViewById<ScanProgressView>(R.id.tV_scan_progress).setText(percent.toString() + "%")
                        }
                    }
                }
            }

            override fun onFinish() {
                // Skips all navigation once the activity is already finishing, so a timer that
                // fires late does not start another screen.
                if (isFinishing)
                    return
                if (stage == 3) {
                    startCpuScan()
                } else if (stage == 2) {
                    // Recording the time here is what makes the next initView within 30 minutes
                    // take the short path.
                    AppUtils.putLong("start_cooling_time", System.currentTimeMillis())
                    setResult(301, Intent())
                    startActivity(
                        Intent(this@CoolingActivity2, CoolingActivity::class.java).putExtra(
                            "type",
                            1,
                        ),
                    )
                    finish()
                } else if (stage != 2) {
                    startActivity(
                        Intent(this@CoolingActivity2, CoolingActivity::class.java).putExtra(
                            "type",
                            0,
                        ),
                    )
                    finish()
                }
            }
        }
        countDownTimer?.start()
    }



    override fun initData() {

    }

    override fun onBackPressed() {

    }

    private fun startCpuScan() {
        findViewById<TextView>(R.id.tv_scan_tip).text = "手机CPU硬件降温"
        findViewById<RecyclerView>(R.id.ry_app).visibility = View.GONE
        findViewById<RecyclerView>(R.id.ry_phone_cpu).visibility = View.VISIBLE
        // Fourteen entries match the 14 seconds given to stage 2 and the index bound in onTick;
        // only the first is added with true.
        addScanItem("正在初始化手机内存控制程序", true, phoneCpuItems)
        addScanItem("正在进行手机内存检测", false, phoneCpuItems)
        addScanItem("The program began to work", false, phoneCpuItems)
        addScanItem("phone menory performance test", false, phoneCpuItems)
        addScanItem("Memory framents are finishing", false, phoneCpuItems)
        addScanItem("Adjusting performance", false, phoneCpuItems)
        addScanItem("Re acquisition memory data", false, phoneCpuItems)
        addScanItem("正在初始化显示芯片散热程序", false, phoneCpuItems)
        addScanItem("正在进行显示芯片检测", false, phoneCpuItems)
        addScanItem("Display chip proofreading", false, phoneCpuItems)
        addScanItem("Display chip performance test", false, phoneCpuItems)
        addScanItem("Test are intelligent", false, phoneCpuItems)
        addScanItem("The intelligent control", false, phoneCpuItems)
        addScanItem("Re read the display chip data", false, phoneCpuItems)
        findViewById<RecyclerView>(R.id.ry_phone_cpu).run {
            adapter = cpuAdapter
        }
        // The same phoneCpuItems list is passed, so its positions line up with the adapter
        // positions that onTick notifies.
        cpuAdapter.setNewInstance(phoneCpuItems as MutableList<Any>)
        startCountDown(14000, 2)
    }
}
