/*
 * Returns a day's lunar month name, with 闰 prefixed for a leap month, and its lunar day name, both
 * taken from LunarTables.
 */
package shared.calendar.view.core.utils

import shared.lunar.core.data.LunarTables

object LunarCalendarUtils {
    fun lunarDay(year: Int, month: Int, day: Int): Array<String> {
        val lunar = LunarTables.lunar(year, month, day)
        return arrayOf((if (lunar[2] == 1) "闰" else "") + LunarTables.MONTH_NAMES[lunar[1]], LunarTables.DAY_NAMES[lunar[3]])
    }
}
