/*
 * Robolectric tests for the calendar tab and the solar-term tab of MainActivity, run against the
 * local HTTP backend. Each test builds a fresh MainActivity through main(). calendar() takes
 * fragment 0, while solar() first calls showTab(1) and then takes fragment 1. Network results are
 * awaited with waitFor, which drains the main looper and polls for up to 8 seconds, so callers
 * wrap it in assertTrue. Expected dates come from AppUtils and LunarCalendarUtils, except where a
 * test selects a known date. The fault tests plant bad keys with AppUtils.put, or route HTTP
 * through an unresolvable proxy, before the screen is built.
 */
package com.jalvevio.kekscsr.yuetehxjs.farqwdfs

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.app.calendar.ui.solarterm.SolarTermActivity
import com.app.calendar.ui.solarterm.SolarTermListFragment
import com.app.main.ui.activity.MainActivity
import com.app.main.ui.activity.SettingActivity
import com.jj.calendar.flow.R
import com.net.http.api.PowerState
import com.umeng.analytics.MobclickAgent
import common.utils.AppUtils
import kotlinx.android.synthetic.main.activity_rili.*
import okhttp3.OkHttpClient
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.time.YearMonth
import retrofit2.Retrofit
import shared.calendar.view.core.utils.LunarCalendarUtils
import shared.games.list.adapter.GamesAdapter
import shared.refresh.layout.RefreshLayout
import shared.widget.dialog.date.SelectDateDialog

@RunWith(RobolectricTestRunner::class)
class CalendarJobsTest {
    /**
     * Indexes 0, 1 and 2 are read as year, month and day. JUnit makes a new instance per test, so
     * each test takes its own reading.
     */
    private val today = AppUtils.currentDateParts()

    /**
     * BackendServer.start returns at once while a server is running, so all tests share one server
     * and its generated key. If the port is already bound, it starts nothing and returns quietly.
     */
    @Before
    fun start() = BackendServer.start()

    /**
     * Drains the main looper before each check so callbacks posted from background threads run. It
     * sleeps 20 ms between checks and gives false after 8000 ms instead of throwing.
     */
    private fun waitFor(cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return true
            Thread.sleep(20)
        }
        return false
    }

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun calendar() = main().fragments[0] as CalendarFragment

    private fun CalendarFragment.title() = tv_title.text.toString()

    private fun CalendarFragment.chosen() = calendarView.singleChooser.singleDate

    private fun sum(f: SolarTermListFragment) = rows(f).adapter?.itemCount ?: 0

    private fun solar(): SolarTermListFragment = main().also { it.showTab(1) }.fragments[1] as SolarTermListFragment

    private fun rows(f: SolarTermListFragment) = f.requireView().findViewById<RecyclerView>(R.id.recycler_cloud)

    /**
     * The wait result is ignored. If the holder never appears within 8 seconds, the !! below
     * throws instead of an assertion failing.
     */
    private fun row(rv: RecyclerView, i: Int): View {
        waitFor { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun testC1_opensOnToday() {
        val f = calendar()
        assertEquals("${today[0]}年${today[1]}月", f.title())
        assertEquals(LunarCalendarUtils.lunarDay(today[0], today[1], today[2]).joinToString(""), f.tv_lunarDay.text)
        // The pattern takes two characters plus 年, two plus 月, an optional 闰, one character plus
        // 月, two plus 日, then the weekday. For example, 甲辰年 丙寅月 正月初一日 星期六 matches with 正 as the
        // month character and 初一 as the day.
        assertTrue(f.tv_attributes.text.matches(Regex("\\S\\S年 \\S\\S月 闰?\\S月\\S\\S日 " + AppUtils.weekday(today[0], today[1], today[2]))))
        assertEquals(View.GONE, f.iv_today.visibility)
        assertArrayEquals(today, f.chosen())
    }

    @Test
    fun testC2_tapDayChoosesIt() {
        val f = calendar()
        // Takes day 1, or day 2 when today is the 1st, so the tapped cell always differs from
        // today.
        val day = if (today[2] == 1) 2 else 1
        // Cells are tagged year.month.day without zero padding, the same form
        // today.joinToString(".") builds below.
        val cell = f.calendarView.findViewWithTag<View>("${today[0]}.${today[1]}.$day")
        cell.performClick()
        assertTrue(cell.isSelected)
        assertArrayEquals(intArrayOf(today[0], today[1], day), f.chosen())
        assertEquals(LunarCalendarUtils.lunarDay(today[0], today[1], day).joinToString(""), f.tv_lunarDay.text)
        assertEquals(View.VISIBLE, f.iv_today.visibility)
        f.calendarView.findViewWithTag<View>(today.joinToString(".")).performClick()
        assertEquals(View.GONE, f.iv_today.visibility)
    }

    @Test
    fun testC3_swipeMonthsChoosesFirstTodayOrLastDay() {
        val f = calendar()
        val cv = f.calendarView
        val here = cv.currentItem
        // One page back; positionToDate gives that page's year and month, and the last day of that
        // month is expected to be chosen.
        cv.currentItem = here - 1
        val prev = cv.positionToDate(here - 1)
        assertArrayEquals(intArrayOf(prev[0], prev[1], YearMonth.of(prev[0], prev[1]).lengthOfMonth()), f.chosen())
        // Returning to today's page first makes the next change a single forward step, which is
        // expected to choose day 1.
        cv.currentItem = here
        cv.currentItem = here + 1
        val next = cv.positionToDate(here + 1)
        assertEquals("${next[0]}年${next[1]}月", f.title())
        assertArrayEquals(intArrayOf(next[0], next[1], 1), f.chosen())
        cv.currentItem = here
        assertArrayEquals(today, f.chosen())
        // dateToPosition turns a year and month into a page index counted from the start month.
        // The expected 31 matches the last-day choice of the one-page backward move above.
        cv.currentItem = AppUtils.dateToPosition(2024, 3, cv.startDate[0], cv.startDate[1])
        assertArrayEquals(intArrayOf(2024, 3, 31), f.chosen())
        // One page back reaches February of a leap year, so the last day is 29.
        cv.currentItem = cv.currentItem - 1
        assertArrayEquals(intArrayOf(2024, 2, 29), f.chosen())
        assertEquals("2024年2月", f.title())
    }

    @Test
    fun testC4_todayButtonReturnsToToday() {
        val f = calendar()
        f.calendarView.currentItem = f.calendarView.currentItem + 2
        assertEquals(View.VISIBLE, f.iv_today.visibility)
        f.iv_today.performClick()
        assertArrayEquals(today, f.chosen())
        assertEquals("${today[0]}年${today[1]}月", f.title())
        assertEquals(View.GONE, f.iv_today.visibility)
    }

    @Test
    fun testC5_dateDialogMovesCalendar() {
        val f = calendar()
        // ShadowDialog gives the most recently shown dialog; the cast throws if it is not a
        // SelectDateDialog.
        f.tv_title.performClick()
        val dialog = ShadowDialog.getLatestDialog() as SelectDateDialog
        val pickers = listOf(R.id.np_year, R.id.np_month, R.id.np_day).map { dialog.findViewById<NumberPicker>(it) }
        assertEquals(today.toList(), pickers.map { it.value })
        listOf(2024, 2, 10).forEachIndexed { i, v -> pickers[i].value = v }
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // Lets work posted by the confirm click run before the dialog and calendar state are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertArrayEquals(intArrayOf(2024, 2, 10), f.chosen())
        assertEquals(AppUtils.dateToPosition(2024, 2, f.calendarView.startDate[0], f.calendarView.startDate[1]), f.calendarView.currentItem)
        assertEquals("2024年2月", f.title())
        assertEquals("正月初一", f.tv_lunarDay.text)
        assertEquals("甲辰年 丙寅月 正月初一日 星期六", f.tv_attributes.text)
    }

    @Test
    fun testFault_leapMonthNamedAlikeInBothLines() {
        val f = calendar()
        // This date is expected to open a leap month, and both lines must carry the 闰 prefix that
        // the first test's regex allows as optional.
        f.selectDate(2023, 3, 22)
        assertEquals("闰二月初一", f.tv_lunarDay.text)
        assertEquals("癸卯年 乙卯月 闰二月初一日 星期三", f.tv_attributes.text)
    }

    @Test
    fun testC6_settingOpensSettingActivity() {
        val f = calendar()
        f.iv_setting.performClick()
        // nextStartedActivity removes and returns the intent recorded by startActivity, or null if
        // none was started.
        val started = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, started.component!!.className)
        assertEquals("setting", MobclickAgent.events.last())
    }

    @Test
    fun testC7_gamesLoadRefreshAndLoadMore() {
        val f = calendar()
        val adapter = f.rcv_games.adapter as GamesAdapter
        assertTrue(waitFor { adapter.itemCount == 5 })
        assertTrue(AppUtils.getString("key_naozi").isNotEmpty())
        // The first load-more is expected to start and add 1 to 4 rows. A second request is
        // expected to be refused.
        assertTrue(f.refreshLayout.autoLoadMore())
        assertTrue(waitFor { adapter.itemCount in 6..9 })
        assertFalse(f.refreshLayout.autoLoadMore())
        // Drag at x 100: down at y 100, moves to 140 and 500, up at 500, a 400 px pull. The
        // resulting refresh is expected to keep only the first page, so the count returns to 5.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f)
            .forEach { (action, dy) -> f.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, 100f + dy, 0)) }
        assertTrue(waitFor { adapter.itemCount == 5 })
    }

    @Test
    fun testC8_takePhotoShowsThatAnswer() {
        val f = calendar()
        val adapter = f.rcv_games.adapter as GamesAdapter
        assertTrue(waitFor { adapter.itemCount == 5 })
        row(f.rcv_games, 1).findViewById<View>(R.id.take_photo).performClick()
        assertEquals(1, adapter.selectedPosition)
        // Only the tapped row's answer is expected to appear, showing that row's own answer.
        assertTrue(waitFor { row(f.rcv_games, 1).findViewById<View>(R.id.tv_answer).isShown })
        assertEquals(adapter.data[1].answer, row(f.rcv_games, 1).findViewById<TextView>(R.id.tv_answer).text)
        assertFalse(row(f.rcv_games, 0).findViewById<View>(R.id.tv_answer).isShown)
    }

    @Test
    fun testS1_solarTermListWithKey() {
        val f = solar()
        assertTrue(waitFor { sum(f) > 0 })
        assertTrue(AppUtils.getString("appkey").isNotEmpty())
        val first = row(rows(f), 0)
        assertEquals("立春", first.findViewById<TextView>(R.id.tv_name).text)
        assertEquals("2024年02月04日", first.findViewById<TextView>(R.id.tv_time).text)
    }

    @Test
    fun testS2_pullRefreshesOnlyWithNetwork() {
        val f = solar()
        assertTrue(waitFor { sum(f) > 0 })
        // Empties the list so that only a refresh can fill it again.
        f.solarTermAdapter!!.setNewInstance(mutableListOf())
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Capabilities with no transport type, set on the active network, are expected to read as
        // offline.
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        val layout = f.requireView().findViewById<RefreshLayout>(R.id.refreshLayout)
        // Offline, a repeated refresh is still accepted, so the first must have ended without a
        // load running.
        assertTrue(layout.autoRefresh())
        assertTrue(layout.autoRefresh())
        // Adding Wi-Fi and setting the capabilities again makes the active network read as
        // connected.
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        assertTrue(layout.autoRefresh())
        // Online, the repeat is expected to be refused while the first refresh is loading, and
        // that refresh must refill the list.
        assertFalse(layout.autoRefresh())
        assertTrue(waitFor { f.solarTermAdapter!!.itemCount > 0 })
    }

    @Test
    fun testS3_tapRowHighlightsAndOpensDetail() {
        val f = solar()
        assertTrue(waitFor { sum(f) > 1 })
        row(rows(f), 1).performClick()
        val data = f.solarTermAdapter!!.data
        assertEquals(listOf(1), data.indices.filter { data[it].selector })
        val started = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals(SolarTermActivity::class.java.name, started.component!!.className)
        assertEquals(data[1].jieqiid, started.getIntExtra("jieqiid", 0))
        // 0xFFFFFFFF is opaque white; toInt gives -1, the form currentTextColor returns.
        assertTrue(waitFor { row(rows(f), 1).findViewById<TextView>(R.id.tv_name).currentTextColor == 0xFFFFFFFF.toInt() })
    }

    private fun detail(id: Int): SolarTermActivity =
        Robolectric.buildActivity(SolarTermActivity::class.java, Intent().putExtra("jieqiid", id)).setup().get()

    @Test
    fun testS4_detailShowsTermAndNonEmptySections() {
        solar()
        // Opening the solar tab first makes the app fetch and store appkey for the detail request.
        assertTrue(waitFor { AppUtils.getString("appkey").isNotEmpty() })
        // The backend maps id 6 to the sixth entry of its terms array.
        val a = detail(6)
        assertTrue(waitFor { a.findViewById<TextView>(R.id.tv_name).text == "谷雨" })
        assertEquals("04月19日", a.findViewById<TextView>(R.id.tv_time).text)
        // Sections are expected to show only when their text is non-empty; ly_xisu stays hidden
        // here.
        assertTrue(a.findViewById<View>(R.id.ly_jianjie).isShown && a.findViewById<View>(R.id.ly_laiyi).isShown)
        assertEquals(View.GONE, a.findViewById<View>(R.id.ly_xisu).visibility)
    }

    @Test
    fun testFault_gamesMsgNotOkLeavesList() {
        // The backend accepts only the UUID it generated at start, so this value is rejected if
        // the games request uses it.
        AppUtils.put("key_naozi", "bad")
        val f = calendar()
        assertTrue(f.refreshLayout.autoRefresh())
        // Waiting until a refresh is accepted again shows the failed one has ended.
        assertTrue(waitFor { f.refreshLayout.autoRefresh() })
        assertEquals(0, f.rcv_games.adapter!!.itemCount)
    }

    @Test
    fun testFault_solarMsgNotOkIsLoggedAndListStays() {
        AppUtils.put("appkey", "bad")
        val f = solar()
        assertTrue(waitFor { ShadowLog.getLogs().any { it.msg == "APPKEY错误" } })
        assertEquals(0, rows(f).adapter!!.itemCount)
        val a = detail(1)
        // The error is expected to be logged once for the list and again for the detail screen.
        assertTrue(waitFor { ShadowLog.getLogs().count { it.msg == "APPKEY错误" } == 2 })
        assertEquals("", a.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals(View.GONE, a.findViewById<View>(R.id.ly_jianjie).visibility)
    }

    @Test
    fun testFault_networkFailureToasts() {
        AppUtils.put("key_naozi", "k")
        @Suppress("UNCHECKED_CAST")
        val retrofit = PowerState::class.java.getDeclaredField("retrofit\$delegate").apply { isAccessible = true }.get(null) as Lazy<Retrofit>
        (retrofit.value.callFactory() as OkHttpClient).connectionPool.evictAll()
        // The JVM's default proxy selector reads these properties. A .invalid host never resolves,
        // and an empty nonProxyHosts removes the default localhost exemption.
        val props = mapOf("http.proxyHost" to "nohost.invalid", "http.proxyPort" to "80", "http.nonProxyHosts" to "")
        props.forEach { (k, v) -> System.setProperty(k, v) }
        try {
            val m = main()
            assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "请检查网络是否连接!" })
            AppUtils.put("appkey", "k")
            m.showTab(1)
            val layout = m.fragments[1].requireView().findViewById<RefreshLayout>(R.id.refreshLayout)
            assertTrue(layout.autoRefresh())
            // After the failed request the refresh must end so that another is accepted.
            assertTrue(waitFor { layout.autoRefresh() })
        } finally {
            // Clearing in finally keeps the proxy out of later tests in the same JVM.
            props.keys.forEach { System.clearProperty(it) }
        }
    }
}
