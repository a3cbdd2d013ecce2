/*
 * Converts a Gregorian date, or the current time when null, into lunar month and day indexes and
 * stem-branch names.
 */
package shared.lunar.core

import shared.lunar.core.data.LunarTables
import java.util.Calendar
import java.util.Date

class LunarDate(date: Date?) {
    private val lunar = Calendar.getInstance().let {
        if (date != null) it.time = date
        LunarTables.lunar(it[Calendar.YEAR], it[Calendar.MONTH] + 1, it[Calendar.DAY_OF_MONTH])
    }
    // A leap month follows the twelve plain names in LunarTables.MONTH_NAMES.
    val monthIndex = lunar[1] - 1 + lunar[2] * 12
    val dayIndex = lunar[3] - 1

    fun year() = LunarTables.ganZhi(lunar[0])

    /**
     * Month stem-branch from the year's stem: year index 0 with month 1 gives 0*12 + 1 + 1 = 2, so
     * 丙寅.
     */
    fun month() = LunarTables.ganZhi(lunar[0] % 10 * 12 + lunar[1] + 1)
}
