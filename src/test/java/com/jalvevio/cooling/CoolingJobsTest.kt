/*
 * Runs the cooling, battery and score tabs of the launcher, with the screens they start, under
 * Robolectric. A sticky battery broadcast sets charge and temperature before each launch. Results
 * of screens started for a result are fed back to the launcher by hand to check how the tabs
 * react. Timed stages run either on the main looper, moved by idle, or on an RxJava TestScheduler,
 * moved by step, installed as the computation scheduler. Stored timestamps in AppUtils and MMKV
 * pick between the full flows and the short paths used shortly after a previous run.
 */
package com.jalvevio.cooling

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.todo.list.main.cooling.CoolingFragment
import app.ui.permission.action.PowerMonitor
import com.app.main.ui.activity.MainActivity
import com.cleanup.module.clear.screen.ClearProgressActivity
import com.cleanup.module.clear.screen.ClearResultActivity
import com.jj.calendar.flow.R
import com.tencent.mmkv.MMKV
import common.utils.AppUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_cooling.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CoolingJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Virtual clock for RxJava; tests that install it as the computation scheduler move time only
     * through step.
     */
    private val rx = TestScheduler()

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * Temperature is in tenths of a degree, so 365 means 36.5°C; scale 100 makes level a
     * percentage. Sticky, so receivers registered later still get the last value.
     */
    private fun battery(level: Int, tenths: Int) = app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths))

    private fun launch(tab: Int): MainActivity {
        // Every launch starts from 45% charge and 36.5°C so the tab's text and ring values are
        // predictable.
        battery(45, 365)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<LinearLayout>(R.id.ll_tabs).getChildAt(tab).performClick()
        return main
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Looks the view up inside the given tab fragment's root, which requireView requires to be
     * created.
     */
    private fun <T : View> MainActivity.view(tab: Int, id: Int) = fragments[tab].requireView().findViewById<T>(id)

    private fun <A : android.app.Activity> open(main: MainActivity, tab: Int, cls: Class<A>): Pair<A, Intent> {
        main.view<TextView>(tab, R.id.tv_to_cooling).performClick()
        // The launch must go through startActivityForResult; the intent is returned so tests can
        // hand a result back to the launcher.
        val started = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(cls.name, started.component!!.className)
        return Robolectric.buildActivity(cls, started).setup().get() to started
    }

    @Test
    fun testK1_coolingTabShowsTemperatureAndHotLook() {
        val fragment = launch(3).fragments[3] as CoolingFragment
        // 36.5°C is shown as "36", dropping the decimal.
        assertEquals("36", fragment.tv_temp_one.text.toString())
        assertEquals("当前手机温度36°，降温可缓解手机发热", fragment.tv_tem_tip.text.toString())
        assertEquals(75f, fragment.circle_progress.progress)
        idle(2)
        // The ring starts at 75 and, after 2 s of animation, must settle at 72.
        assertEquals(72f, fragment.circle_progress.progressValue)
        assertEquals(app.getColor(R.color.hot_ring), fragment.tv_temp_one.currentTextColor)
        assertEquals(R.mipmap.ic_tem_hot, shadowOf(fragment.iv_tem.drawable).createdFromResId)
    }

    @Test
    fun testK1_backDuringRingAnimationStopsIt() {
        battery(45, 365)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().showTab(3)
        // Back is pressed while the ring animates and the activity is destroyed; idling 2 s
        // afterwards checks that pending animation callbacks do not break the destroyed activity.
        controller.get().onBackPressed()
        controller.pause().stop().destroy()
        idle(2)
        assertTrue(controller.get().isDestroyed)
    }

    @Test
    fun testK2_coolButtonRunsScanThenCpuStages() {
        // Thirty installed packages give the scan a list; the adapter is expected to show 24 of
        // them.
        repeat(30) { i ->
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = "app.n$i"; applicationInfo = ApplicationInfo().apply { packageName = "app.n$i" } })
        }
        val (cooling, _) = open(launch(3), 3, CoolingActivity2::class.java)
        assertEquals(24, cooling.appAdapter.itemCount)
        assertEquals("20%", cooling.findViewById<TextView>(R.id.tV_scan_progress).text.toString())
        cooling.onBackPressed()
        idle(2)
        // Back during the scan must not close the screen; the flow moves on to the CPU stage,
        // whose list has 14 rows.
        assertFalse(cooling.isFinishing)
        assertEquals(View.VISIBLE, cooling.findViewById<RecyclerView>(R.id.ry_phone_cpu).visibility)
        assertEquals(14, cooling.cpuAdapter.itemCount)
        idle(15)
        assertTrue(cooling.phoneCpuItems.all { it.isComplete })
        assertEquals("100%", cooling.findViewById<TextView>(R.id.tV_scan_progress).text.toString())
        // Finishing the full flow stores the start time, returns result code 301 and opens the
        // result screen with type 1.
        assertTrue(AppUtils.getLong("start_cooling_time") > 0)
        assertEquals(301, shadowOf(cooling).resultCode)
        assertTrue(cooling.isFinishing)
        assertEquals(1, shadowOf(cooling).nextStartedActivity.getIntExtra("type", -1))
    }

    @Test
    fun testK2_coolingAgainWithin30MinutesShowsShortStage() {
        // A start time one minute ago falls inside the 30-minute window, so the scan is skipped
        // and the short animation is shown.
        AppUtils.putLong("start_cooling_time", System.currentTimeMillis() - 60_000)
        val cooling = Robolectric.buildActivity(CoolingActivity2::class.java).setup().get()
        assertEquals(View.GONE, cooling.findViewById<View>(R.id.al_scan).visibility)
        assertEquals(View.VISIBLE, cooling.findViewById<View>(R.id.lav_cooling).visibility)
        assertNotNull(cooling.findViewById<ImageView>(R.id.lav_cooling).drawable)
        idle(3)
        // The short path opens the result screen with type 0 and does not return 301.
        assertEquals(0, shadowOf(cooling).nextStartedActivity.getIntExtra("type", -1))
        assertFalse(shadowOf(cooling).resultCode == 301)
    }

    @Test
    fun testK3_resultScreenShowsCooledDegreesOrNothing() {
        battery(45, 365)
        val done = Robolectric.buildActivity(CoolingActivity::class.java, Intent(app, CoolingActivity::class.java)
            .putExtra("type", 1)).setup().get()
        // From 36.5°C the result screen must report a drop of 4 or 5 degrees; without a type extra
        // it shows the nothing-to-do text and hides the tip.
        assertTrue(done.findViewById<TextView>(R.id.tv_tem).text.matches(Regex("成功降温[45]°C")))
        val nothing = Robolectric.buildActivity(CoolingActivity::class.java).setup().get()
        assertEquals("无可优化项目，稍后再来吧～", nothing.findViewById<TextView>(R.id.tv_tem).text.toString())
        assertEquals(View.GONE, nothing.findViewById<View>(R.id.tv_tip).visibility)
    }

    @Test
    fun testK4_result301SwitchesTabToCooledLook() {
        val main = launch(3)
        val (cooling, request) = open(main, 3, CoolingActivity2::class.java)
        // Twenty seconds let the whole flow finish so its result code and intent can be fed to the
        // launcher.
        idle(20)
        shadowOf(main).receiveResult(request, shadowOf(cooling).resultCode, shadowOf(cooling).resultIntent)
        val fragment = main.fragments[3] as CoolingFragment
        assertEquals(app.getColor(R.color.cooled_ring), fragment.tv_temp_one.currentTextColor)
        assertEquals(R.mipmap.ic_tem_cooled, shadowOf(fragment.iv_tem.drawable).createdFromResId)
    }

    @Test
    fun testP4_batteryViewModelKeepsSingletonAndPowerState() {
        val main = launch(0)
        val model = ViewModelProvider(main).get(BatteryViewModel::class.java)
        // 41.2°C must reach PowerMonitor as "41" and the level as 60, alongside the view model's
        // LiveData.
        battery(60, 412)
        idle(0)
        assertEquals(60, model.batteryInfo.value!!.level)
        assertEquals(60, PowerMonitor.getInstance().level)
        assertEquals("41", PowerMonitor.getInstance().temperature)
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        idle(0)
        assertEquals(true, model.powerConnected.value)
        val connected = model.powerState.value
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        idle(0)
        // A disconnect must publish a new power state object rather than change the old one.
        assertFalse(connected === model.powerState.value)
    }

    @Test
    fun testL1_scoreTabRollsAndSavesNewScore() {
        val score = launch(4).view<TextView>(4, R.id.tv_safe_score).text.toString().toInt()
        // With no saved time, the tab rolls a score between 65 and 79 and stores it under
        // clear_opt_score.
        assertTrue(score in 65..79)
        assertEquals(score, MMKV.defaultMMKV().decodeInt("clear_opt_score"))
    }

    @Test
    fun testL1_scoreWithin10MinutesIsTheSavedOne() {
        // A score saved one minute ago is within the 10-minute window, so it is shown unchanged.
        AppUtils.put("clear_opt_time", System.currentTimeMillis() - 60_000)
        AppUtils.put("clear_opt_score", 88)
        assertEquals("88", launch(4).view<TextView>(4, R.id.tv_safe_score).text.toString())
    }

    private fun step(seconds: Long) {
        // Moves the RxJava clock, then flushes the main looper so posted UI updates land before
        // the assertions.
        rx.advanceTimeBy(seconds, TimeUnit.SECONDS)
        idle(0)
    }

    @Test
    fun testL2_optimiseCompletesRowsRaisesScoreAndOpensResult() {
        RxJavaPlugins.setComputationSchedulerHandler { rx }
        val main = launch(4)
        val start = main.view<TextView>(4, R.id.tv_safe_score).text.toString().toInt()
        val (progress, request) = open(main, 4, ClearProgressActivity::class.java)
        step(2)
        // Stages complete at 2 s, 4 s and 5 s of virtual time; each step checks only the rows due
        // by then.
        assertEquals("优化完成", progress.findViewById<TextView>(R.id.tv_progress_name_1).text.toString())
        assertEquals(View.VISIBLE, progress.findViewById<ImageView>(R.id.iv_progress_complate_1).visibility)
        assertEquals(View.GONE, progress.findViewById<ImageView>(R.id.iv_progress_complate_2).visibility)
        step(2)
        assertEquals(View.VISIBLE, progress.findViewById<ImageView>(R.id.iv_progress_complate_2).visibility)
        step(1)
        assertEquals(View.VISIBLE, progress.findViewById<ImageView>(R.id.iv_progress_complate_3).visibility)
        // The score rises by 21, capped at 100: 70 becomes 91, 79 becomes 100.
        val raised = minOf(start + 21, 100)
        assertEquals(raised.toString(), progress.findViewById<TextView>(R.id.tv_score).text.toString())
        assertEquals(ClearResultActivity::class.java.name, shadowOf(progress).nextStartedActivity.component!!.className)
        assertTrue(progress.isFinishing)
        // Handing any result back to the launcher must refresh the tab with the raised score.
        shadowOf(main).receiveResult(request, 0, null)
        assertEquals(raised.toString(), main.view<TextView>(4, R.id.tv_safe_score).text.toString())
    }

    @Test
    fun testL2_leavingProgressBeforeCompletionStopsIt() {
        RxJavaPlugins.setComputationSchedulerHandler { rx }
        val controller = Robolectric.buildActivity(ClearProgressActivity::class.java).setup()
        step(2)
        controller.get().findViewById<TextView>(R.id.tv_stop).performClick()
        controller.pause().stop().destroy()
        // Stopped at 2 s and destroyed; 10 more seconds must not open the result screen or store a
        // completion time.
        step(10)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        assertEquals(0L, AppUtils.getLong("clear_opt_time"))
    }
}
