/*
 * Converts Gregorian dates with ICU's ChineseCalendar into [cycle-year index from 0, month 1–12,
 * leap flag 0 or 1, day 1–30]. It also holds the names those numbers index. Slot 0 of both name
 * arrays is empty, so month and day numbers index them directly.
 */
package shared.lunar.core.data

import android.icu.util.ChineseCalendar
import java.util.GregorianCalendar

object LunarTables {
    val MONTH_NAMES = arrayOf(
        "", "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月",
        "闰正月", "闰二月", "闰三月", "闰四月", "闰五月", "闰六月", "闰七月", "闰八月", "闰九月", "闰十月", "闰冬月", "闰腊月"
    )
    val DAY_NAMES = arrayOf(
        "", "初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
        "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
        "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"
    )

    private val c = ChineseCalendar()
    private val g = GregorianCalendar()

    fun lunar(year: Int, month: Int, day: Int): IntArray {
        // Noon keeps the instant inside the requested day, even with leftover seconds in the
        // reused calendar.
        g.set(year, month - 1, day, 12, 0)
        c.timeInMillis = g.timeInMillis
        return intArrayOf(c[ChineseCalendar.YEAR] - 1, c[ChineseCalendar.MONTH] + 1, c[ChineseCalendar.IS_LEAP_MONTH], c[ChineseCalendar.DAY_OF_MONTH])
    }

    fun ganZhi(index: Int) = "" + "甲乙丙丁戊己庚辛壬癸"[index % 10] + "子丑寅卯辰巳午未申酉戌亥"[index % 12]
}
