/*
 * Month-paged calendar built on ViewPager, with pages indexed by months since startDate.
 * CalendarAdapter draws each page's grid, and CalendarPageChangeListener reports page changes
 * through pagerChange. The chosen day lives in singleChooser and lastClickDate. setDate writes
 * both, asks pagerAdapter to redraw highlights and jumps to that month's page.
 */
package shared.calendar.view.core

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import androidx.viewpager.widget.ViewPager
import common.utils.AppUtils
import shared.calendar.view.core.pager.CalendarAdapter

class DateBean(val solar: IntArray)

class SingleChooser {
    private var date: IntArray? = null
    val singleDate: IntArray? get() = date
    val chooseType = 0
    val multiDates: List<IntArray> = emptyList()

    fun setSingleDate(date: IntArray?) {
        this.date = date
    }
}

fun interface OnPagerChangeListener {
    fun onPagerChange(position: Int, date: IntArray)
}

fun interface OnSingleChooseListener {
    fun onSingleChoose(view: View, date: DateBean)
}

class CalendarView(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    var initDate = intArrayOf(1901, 1)
    val startDate = intArrayOf(1901, 1)
    val endDate = intArrayOf(2099, 12)
    var pageCount = 0
    var pagerAdapter: CalendarAdapter? = null
    var currentPosition = 0
    /**
     * Index 0 holds the page of the last chosen day and index 1 its day of month; setDate and day
     * taps in CalendarAdapter write it.
     */
    val lastClickDate = IntArray(2)
    var positions = HashSet<Int>()
    var chosenDays = SparseArray<HashSet<Int>>()
    val singleChooser = SingleChooser()
    var pagerChange: OnPagerChangeListener? = null
    var singleChoose: OnSingleChooseListener? = null

    /**
     * Compares year*12+month, so only whole months are checked, from 1901*12+1 = 22813 to
     * 2099*12+12 = 25200; a day, if present, is ignored.
     */
    fun isValid(date: IntArray?) = date != null && date.size > 1 &&
            date[0] * 12 + date[1] in startDate[0] * 12 + startDate[1]..endDate[0] * 12 + endDate[1]

    /**
     * Inverse of AppUtils.dateToPosition: position 13 gives (1 - 1 + 13) / 12 = 1 year past 1901
     * and 13 % 12 + 1 = 2, so (1902, 2).
     */
    fun positionToDate(position: Int) = intArrayOf(startDate[0] + (startDate[1] - 1 + position) / 12, (startDate[1] - 1 + position) % 12 + 1)

    fun selectPage(position: Int, smooth: Boolean) = setCurrentItem(position, smooth)

    fun addPageChangeListener(listener: ViewPager.OnPageChangeListener) = addOnPageChangeListener(listener)

    fun setOnPagerChangeListener(listener: OnPagerChangeListener) {
        pagerChange = listener
    }

    fun setOnSingleChooseListener(listener: OnSingleChooseListener) {
        singleChoose = listener
    }

    fun setDate(year: Int, month: Int, day: Int) {
        singleChooser.setSingleDate(intArrayOf(year, month, day))
        lastClickDate[0] = AppUtils.dateToPosition(year, month, startDate[0], startDate[1])
        lastClickDate[1] = day
        pagerAdapter?.refresh()
        setCurrentItem(lastClickDate[0], false)
    }

    fun refreshCalendar() {
        val today = AppUtils.currentDateParts()
        setDate(today[0], today[1], today[2])
    }
}
