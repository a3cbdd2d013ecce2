/*
 * Solar term detail with its list of terms. Each term's selector flag is mutable and left out of
 * equality.
 */
package com.app.calendar.ui.solarterm

data class Result(
    val list: List<list>?,
    val pic: String?,
    val name: String?,
    val time: String?,
    val jianjie: String?,
    val youlai: String?,
    val xisu: String?
)

data class list(val jieqiid: Int, val name: String?, val time: String?) {
    var selector = false
}
