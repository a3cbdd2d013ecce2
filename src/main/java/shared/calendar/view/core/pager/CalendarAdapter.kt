/*
 * Builds one month page per ViewPager position: a weekday header row, then six rows of day cells.
 * Each dated cell shows its day number and lunar day name and carries a year.month.day tag. A tap
 * writes the date to chooser and to the host CalendarView's lastClickDate, redraws highlights and
 * calls its singleChoose listener. Live pages are kept so refresh can select the cell whose tag
 * matches the chosen date.
 */
package shared.calendar.view.core.pager

import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.jj.calendar.flow.R
import shared.calendar.view.core.CalendarView
import shared.calendar.view.core.DateBean
import shared.calendar.view.core.SingleChooser
import shared.calendar.view.core.utils.LunarCalendarUtils
import java.util.Calendar

class CalendarAdapter(private val count: Int) : PagerAdapter() {
    var chooser: SingleChooser? = null
    var itemLayoutId = 0
    var itemAdapter: ((View, DateBean) -> Unit)? = null
    /**
     * Pages ViewPager currently holds, keyed by position; instantiateItem adds them and
     * destroyItem removes them, so refresh only walks live pages.
     */
    private val pages = SparseArray<LinearLayout>()

    override fun getCount() = count

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
        pages.remove(position)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The adapter must sit in a CalendarView, which supplies positionToDate and the listener;
        // any other container throws ClassCastException.
        val calendar = container as CalendarView
        val (year, month) = calendar.positionToDate(position)
        val first = Calendar.getInstance().apply { clear(); set(year, month - 1, 1) }
        // Blank cells before day 1: DAY_OF_WEEK is 1 for Sunday, so a month starting on Wednesday
        // (4) leaves 3, and i = 3 becomes day 1.
        val offset = first[Calendar.DAY_OF_WEEK] - 1
        val days = first.getActualMaximum(Calendar.DAY_OF_MONTH)
        val page = LinearLayout(container.context).apply { orientation = LinearLayout.VERTICAL }
        var row = page
        // Draws 49 cells in all. i from -7 to -1 is the header, and 0 to 41 covers six weeks,
        // enough for an offset of 6 plus 31 days (37). i % 7 is 0 at -7, 0, 7 … 35, which starts
        // seven rows; the first one replaces row = page before any cell is added.
        for (i in -7 until 42) {
            if (i % 7 == 0) {
                row = LinearLayout(container.context)
                page.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            }
            val cell = TextView(container.context)
            cell.gravity = Gravity.CENTER
            val day = i - offset + 1
            if (i < 0) {
                cell.text = "日一二三四五六"[i + 7].toString()
            } else if (day in 1..days) {
                cell.text = "$day\n" + LunarCalendarUtils.lunarDay(year, month, day)[1]
                // The tag uses the same unpadded form that refresh builds with joinToString("."),
                // so the two must stay in step.
                cell.tag = "$year.$month.$day"
                cell.setBackgroundResource(R.drawable.calendar_day_bg)
                cell.setOnClickListener {
                    chooser?.setSingleDate(intArrayOf(year, month, day))
                    calendar.lastClickDate[0] = position
                    calendar.lastClickDate[1] = day
                    refresh()
                    calendar.singleChoose?.onSingleChoose(it, DateBean(intArrayOf(year, month, day)))
                }
            }
            row.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        pages.put(position, page)
        container.addView(page)
        refresh()
        return page
    }

    fun refresh() {
        val chosen = chooser?.singleDate?.joinToString(".")
        // A null chooser or date leaves every cell unselected, and header cells have no tag, so
        // they never match.
        for (p in 0 until pages.size()) {
            val page = pages.valueAt(p)
            for (r in 0 until page.childCount) {
                val row = page.getChildAt(r) as ViewGroup
                for (c in 0 until row.childCount) row.getChildAt(c).let { it.isSelected = chosen != null && it.tag == chosen }
            }
        }
    }
}
