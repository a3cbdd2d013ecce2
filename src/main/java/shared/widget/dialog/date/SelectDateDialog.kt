/*
 * Date picker dialog with three NumberPickers spanning 1901–2099, the same years CalendarView
 * pages through. The day picker's maximum follows the chosen year and month. Confirming passes
 * (year, month, day) to onDateSelected and then dismisses.
 */
package shared.widget.dialog.date

import android.content.Context
import android.view.View
import android.widget.NumberPicker
import app.base.dialog.BaseDialog
import com.jj.calendar.flow.R
import java.util.Calendar
import java.util.GregorianCalendar

class SelectDateDialog(context: Context, private val year: Int, private val month: Int, private val day: Int) :
    BaseDialog(context) {
    var onDateSelected: ((Int, Int, Int) -> Unit)? = null

    override fun getLayoutId() = R.layout.dialog_select_date

    override fun initView() {
        val years = findViewById<NumberPicker>(R.id.np_year)
        val months = findViewById<NumberPicker>(R.id.np_month)
        val days = findViewById<NumberPicker>(R.id.np_day)
        years.minValue = 1901
        years.maxValue = 2099
        years.value = year
        months.minValue = 1
        months.maxValue = 12
        months.value = month
        days.minValue = 1
        val updateDayRange = NumberPicker.OnValueChangeListener { _, _, _ ->
            days.maxValue = GregorianCalendar(years.value, months.value - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH)
        }
        // Run once by hand so the day range fits the starting month before days.value is set; year
        // 1901 with month 2 gives 28.
        updateDayRange.onValueChange(days, 0, 0)
        days.value = day
        years.setOnValueChangedListener(updateDayRange)
        months.setOnValueChangedListener(updateDayRange)
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            // A null onDateSelected still dismisses, delivering nothing.
            onDateSelected?.invoke(years.value, months.value, days.value)
            dismiss()
        }
    }
}
