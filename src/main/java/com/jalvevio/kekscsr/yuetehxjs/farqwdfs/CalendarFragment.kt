/*
 * Shows a month-paged calendar with a detail header for the picked day, plus a paged list of games
 * fetched from the network below it. setupCalendar builds the pager and wires every listener once,
 * and each day choice, pager swipe or today click ends in selectDate, which fills the header and
 * toggles the today button. getJiShu loads games five at a time and keeps pageNum, the games list
 * and the adapter in step across refresh and load-more. dialogShowing is set when the date dialog
 * opens and cleared in onDismiss, and pager moves are ignored for navigation while it is set.
 */
package com.jalvevio.kekscsr.yuetehxjs.farqwdfs

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.util.Log
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jj.calendar.flow.R
import com.ny.key.KeyInfro
import com.qacsdr.vsrewffs.iyuesks.BrainsBean
import com.app.main.ui.activity.SettingActivity
import com.umeng.analytics.MobclickAgent
import common.utils.AppUtils
import kotlinx.android.synthetic.main.activity_rili.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.internals.AnkoInternals
import shared.calendar.view.core.pager.CalendarAdapter
import shared.calendar.view.core.pager.CalendarPageChangeListener
import shared.calendar.view.core.utils.LunarCalendarUtils
import shared.games.list.adapter.GamesAdapter
import shared.lunar.core.LunarDate
import shared.lunar.core.data.LunarTables
import com.net.http.api.PowerState
import app.ui.permission.action.loadInter
import shared.refresh.layout.api.core.RefreshLayoutRef
import shared.refresh.layout.api.listener.OnRefreshLoadMoreListener
import shared.ui.common.base.callback.AccountCallback
import shared.ui.common.base.callback.DateSelectedCallback
import shared.ui.common.base.fragment.BaseFragment
import app.common.core.utils.StatusBarUtils
import shared.widget.dialog.date.SelectDateDialog
import java.net.UnknownHostException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException

class CalendarFragment : BaseFragment(), DialogInterface.OnDismissListener {
    /**
     * Today's date as [year, month, day] with indexes 0 to 2. Each of year, month and day is
     * compared with the selected date to decide whether the today button shows.
     */
    private var today = AppUtils.currentDateParts()
    /**
     * Starts at -1 until setupCalendar records the opening page, so the first swipe is compared
     * with the page it starts from.
     */
    private var lastPagerPosition = -1
    /**
     * Guards setupCalendar so that calls from both initView and onHiddenChanged build the calendar
     * and wire its listeners only once.
     */
    private var initialized = false
    /**
     * While true, the pager listener only records positions and does not move the selected day.
     */
    private var dialogShowing = false
    private var dialog: SelectDateDialog? = null
    /**
     * One-based page of the games request; load-more raises it and failures step it back, but
     * never below 1.
     */
    private var pageNum: Int = 1
    private var games: MutableList<BrainsBean>? = mutableListOf()
    private var gamesAdapter: GamesAdapter? = null
    /**
     * The latest games request; onDestroyView cancels it.
     */
    private var gamesJob: Job? = null
    /**
     * Last date passed to selectDate; the date dialog opens on these values.
     */
    private var year = 0
    private var month = 0
    private var day = 0
    override fun getLayoutResId(): Int {
        return R.layout.activity_rili

    }

    /**
     * With a non-empty stored value under "key_naozi" the games load at once; otherwise the
     * account lookup is started with a callback bound to this fragment.
     */
    override fun initData() {
        if (AppUtils.getString("key_naozi")?.isNotEmpty() == true) {
            getJiShu()
            return
        }
        KeyInfro.getAcccount("rlllb", false, "lxjjkj", AccountCallback(this@CalendarFragment))

    }

    override fun initView() {
        setupCalendar()
    }


    fun getJiShu() {
        // Runs on the main dispatcher, so the suspend fetch and the view updates after it share
        // one coroutine; the job is kept for cancelling.
        gamesJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                params["appkey"] = AppUtils.getString("key_naozi")
                params["pagenum"] = pageNum
                params["pagesize"] = 5
                val response = PowerState(2).service().fetchGames(params)
                // Closes whichever spinner started this request: page 1 comes from refresh, later
                // pages from load-more.
                refreshLayout?.let {
                    if (pageNum == 1) {
                        it.finishRefresh()
                    } else {
                        it.finishLoadMore()
                    }
                }
                if (response.msg != "ok") {
                    // A non-ok reply undoes the load-more increment so the same page is asked for
                    // again next time.
                    if (pageNum > 1) pageNum--
                    return@launch
                }
                // A null list throws here and is handled by the catch block, which also steps the
                // page back.
                val newList = response.result.list!!
                // Load-more stays on only while a page comes back full; for example, 3 items on a
                // page means no further page is offered.
                refreshLayout?.setEnableLoadMore(newList.size >= 5)
                // Page 1 replaces the whole list, so a refresh drops earlier pages; later pages
                // are appended and the full list is handed to the adapter.
                if (pageNum == 1) {
                    games = newList
                    gamesAdapter?.setNewInstance(games)
                } else {
                    games?.addAll(newList)
                    gamesAdapter?.setList(games)
                }
                // The child-click listener is set again after each successful load; a take_photo
                // tap marks that row as selected and redraws only that row, after loadInter runs
                // its callback.
                gamesAdapter?.setOnItemChildClickListener { _, view, i ->
                    if (view.id == R.id.take_photo) {
                        requireActivity().loadInter {
                            gamesAdapter?.let {
                                it.selectedPosition = i
                                it.notifyItemChanged(i)
                            }
                        }
                    }

                }

            } catch (e: Exception) {
                refreshLayout?.let {
                    if (pageNum == 1) {
                        it.finishRefresh()
                    } else {
                        it.finishLoadMore()
                    }
                }
                // Same rollback as the non-ok case, so a failed load-more can be retried on the
                // same page.
                if (pageNum > 1) pageNum--
                if (e is UnknownHostException) {
                    AppUtils.toast("请检查网络是否连接!")
                } else if (e is SocketTimeoutException) {
                    AppUtils.toast("请检查网络是否连接!")
                } else if (e is SSLHandshakeException) {
                    AppUtils.toast("请检查网络是否连接!")
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a pending games request so it does not touch views of a destroyed layout.
        gamesJob?.cancel()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Showing the fragment again calls setup, which returns at once after the first run.
            setupCalendar()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Lets pager swipes drive day selection again after the date dialog closes.
        dialogShowing = false
    }

    fun selectDate(year: Int, month: Int, day: Int) {
        this.year = year
        this.month = month
        this.day = day
        // The today button hides only when year, month and day all match today.
        if (today[0] == this.year && today[1] == this.month&&today[2] == day) {
            iv_today.visibility =
                View.GONE
        } else {
            iv_today.visibility =
                View.VISIBLE
        }
        // A null title view means the layout is gone, so the rest of the header is skipped.
        val tvTitle = tv_title ?: return
        tvTitle.text = "$year" + "年" + month + "月"
        val lunar = LunarCalendarUtils.lunarDay(year, month, day)
        if (tv_lunarDay != null) {
            tv_lunarDay.text = lunar[0] + lunar[1]
            // Month and day are not zero-padded, for example "2024-3-5"; the default lenient
            // parsing of SimpleDateFormat still reads them with the yyyy-MM-dd pattern.
            val strDate = year.toString() + "-" + month + "-" + day
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            var date: Date? = null
            try {
                date = dateFormat.parse(strDate)
            } catch (e: ParseException) {
            }
            // If parsing failed, date is still null when passed here.
            val newLunar = LunarDate(date)
            tv_attributes.text = "" + newLunar.year() + "年 " + newLunar.month() + "月 " + LunarTables.MONTH_NAMES[newLunar.monthIndex + 1] + LunarTables.DAY_NAMES[newLunar.dayIndex + 1] + "日 " + AppUtils.weekday(year, month, day)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupCalendar() {
        if (initialized) {
            return
        }
        initialized = true
        // Applies the status bar handling to the top bar; the light-status-bar flag makes the
        // system status bar icons dark.
        StatusBarUtils.apply(requireActivity(), rl_calendar_top)
        val decorView = requireActivity().window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Prepare the calendar pager: start month, selected day, adapter and current page
        val calendar = calendarView
        calendar.initDate = AppUtils.parseDate(today[0].toString() + "." + today[1])
        val initialSingleDate = AppUtils.parseDate(
            today[0].toString() + "." + today[1] + "." + today[2]
        )
        calendar.singleChooser.setSingleDate(
            if (calendar.isValid(initialSingleDate)) initialSingleDate else null
        )
        // Counts months from start to end inclusive; for example, start 2000.1 and end 2001.3 give
        // (1)*12 + 3 - 1 + 1 = 15 pages.
        calendar.pageCount =
            (calendar.endDate[0] - calendar.startDate[0]) * 12 + calendar.endDate[1] - calendar.startDate[1] + 1
        val adapter: CalendarAdapter = CalendarAdapter(calendar.pageCount)
        calendar.pagerAdapter = adapter
        adapter.chooser = calendar.singleChooser
        adapter.itemLayoutId = 0
        adapter.itemAdapter = null
        calendar.setAdapter(adapter)
        calendar.currentPosition = AppUtils.dateToPosition(
            calendar.initDate[0],
            calendar.initDate[1],
            calendar.startDate[0],
            calendar.startDate[1]
        )
        // In single-choice mode the last click is stored as [page position, day of month] so the
        // pager can mark it.
        if (calendar.singleChooser.chooseType == 0) {
            val singleDate = calendar.singleChooser.singleDate
            if (singleDate != null) {
                calendar.lastClickDate[0] = AppUtils.dateToPosition(
                    singleDate[0],
                    singleDate[1],
                    calendar.startDate[0],
                    calendar.startDate[1]
                )
                calendar.lastClickDate[1] = singleDate[2]
            }
        }
        // Multi-choice mode groups the chosen days of the month by page position; a date whose
        // position comes back -1 is filed under the current page.
        if (calendar.singleChooser.chooseType == 1) {
            calendar.positions = HashSet()
            calendar.chosenDays = SparseArray()
            if (calendar.singleChooser.multiDates != null) {
                for (date in calendar.singleChooser.multiDates) {
                    if (calendar.isValid(date)) {
                        var position = AppUtils.dateToPosition(
                            date[0],
                            date[1],
                            calendar.startDate[0],
                            calendar.startDate[1]
                        )
                        calendar.positions.add(position)
                        val dayOfMonth = date[2]
                        if (position == -1) {
                            position = calendar.currentPosition
                        }
                        var days = calendar.chosenDays.get(position)
                        if (days == null) {
                            days = HashSet()
                            calendar.chosenDays.put(position, days)
                        }
                        days.add(dayOfMonth)
                        calendar.positions.add(position)
                    }
                }
            }
        }
        // The starting page is recorded only after it is selected, so the first swipe is compared
        // with it.
        calendar.selectPage(calendar.currentPosition, true)
        calendar.addPageChangeListener(CalendarPageChangeListener(calendar))
        lastPagerPosition = calendar.currentPosition
        calendarView.setOnPagerChangeListener { position, date ->
            Log.e("position", position.toString())
            if (dialogShowing) {
                lastPagerPosition = position
                return@setOnPagerChangeListener
            }
            // The swipe direction decides which day navigateMonth picks; an unchanged position
            // selects nothing.
            if (position < lastPagerPosition) {
                navigateMonth(date[0], date[1], "past")
            } else if (position > lastPagerPosition) {
                navigateMonth(date[0], date[1], "future")
            }
            lastPagerPosition = position
        }
        // The tapped day is pushed into the calendar first and then into the header.
        calendarView.setOnSingleChooseListener { _, date ->
            calendarView.setDate(
                date.solar[0],
                date.solar[1],
                date.solar[2]
            )
            selectDate(date.solar[0], date.solar[1], date.solar[2])
        }
        iv_today.setOnClickListener {
            // The calendar is refreshed before the header is reset to today's date.
            calendarView.refreshCalendar()
            selectDate(today[0], today[1], today[2])
        }
        // Opens the date dialog on the currently selected date; the dismiss listener later clears
        // dialogShowing.
        tv_title.setOnClickListener {
            requireActivity().loadInter {
                dialogShowing = true
                dialog = SelectDateDialog(
                    activity!!,
                    year,
                    month,
                    day
                )
                dialog!!.onDateSelected = DateSelectedCallback(this@CalendarFragment)
                dialog?.setOnDismissListener(this@CalendarFragment)
                dialog?.show()
            }
        }
        iv_setting.setOnClickListener {
            requireActivity().loadInter {
                MobclickAgent.onEvent(requireActivity(), "setting")
                AnkoInternals.internalStartActivity(requireActivity(), SettingActivity::class.java, arrayOf())
            }
        }
        selectDate(today[0], today[1], today[2])
        // Vertical scrolling is disabled, so the list never scrolls on its own.
        val layoutManager = object : LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rcv_games.layoutManager = layoutManager
        gamesAdapter = GamesAdapter()
        rcv_games.adapter = gamesAdapter
        refreshLayout?.let {
            it.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayoutRef) {
                    // A refresh always restarts from the first page, and getJiShu then replaces
                    // the list.
                    pageNum = 1
                    getJiShu()
                }

                override fun onLoadMore(refreshLayout: RefreshLayoutRef) {
                    // The page number is advanced before the request so that the next page is
                    // fetched; a failed or non-ok load steps it back.
                    pageNum++
                    getJiShu()
                    requireActivity().loadInter(null)
                }
            })
        }
    }

    /**
     * Selects a day after the pager moved to another month: today in the current month,
     * otherwise the first day when moving forward and the last day when moving back.
     *
     * @param direction "future" or "past"
     */
    private fun navigateMonth(year: Int, month: Int, direction: String) {
        // Landing on today's month selects today, whatever the direction.
        if (today[0] == year && today[1] == month) {
            calendarView.refreshCalendar()
            selectDate(
                today[0],
                today[1],
                today[2]
            )
            return
        }
        if (direction == "future") {
            calendarView.setDate(year, month, 1)
            selectDate(year, month, 1)
        } else if (direction == "past") {
            // Gregorian leap-year rule: 2000 is a leap year and 1900 is not.
            val isLeap = year % 4 == 0 && year % 100 != 0 || year % 400 == 0
            val dayFebruary = if (isLeap) 29 else 28
            // Gives the last day of the month; for example, February 2024 gives 29 and April gives
            // 30. A month outside 1 to 12 gives 0.
            val day: Int = when (month) {
                1, 3, 5, 7, 8, 10, 12 -> 31
                4, 6, 9, 11 -> 30
                2 -> dayFebruary
                else -> 0
            }
            calendarView.setDate(
                year,
                month,
                day
            )
            val dayDefault = if (isLeap) 29 else 28
            // Same month-length rule as above, so the header shows the same day that was set in
            // the calendar.
            val dayIndex: Int = when (month) {
                1, 3, 5, 7, 8, 10, 12 -> 31
                4, 6, 9, 11 -> 30
                2 -> dayDefault
                else -> 0
            }
            selectDate(year, month, dayIndex)
        }
    }
}
