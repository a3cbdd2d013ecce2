/*
 * Typed as (Int, Int, Int) -> Unit so it fits SelectDateDialog.onDateSelected. It moves the
 * fragment's calendar to the date, which needs the fragment's view, then calls selectDate.
 */
package shared.ui.common.base.callback

import com.jalvevio.kekscsr.yuetehxjs.farqwdfs.CalendarFragment
import kotlinx.android.synthetic.main.activity_rili.calendarView

class DateSelectedCallback(private val fragment: CalendarFragment) : (Int, Int, Int) -> Unit {
    override fun invoke(year: Int, month: Int, day: Int) {
        fragment.calendarView.setDate(year, month, day)
        fragment.selectDate(year, month, day)
    }
}
