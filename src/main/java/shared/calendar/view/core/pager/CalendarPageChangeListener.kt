/*
 * Keeps CalendarView.currentPosition in step with the shown page and passes that page's (year,
 * month) to its pagerChange listener.
 */
package shared.calendar.view.core.pager

import androidx.viewpager.widget.ViewPager
import shared.calendar.view.core.CalendarView

class CalendarPageChangeListener(private val calendar: CalendarView) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        calendar.currentPosition = position
        calendar.pagerChange?.onPagerChange(position, calendar.positionToDate(position))
    }
}
