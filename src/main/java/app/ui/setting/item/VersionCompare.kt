/*
 * Compares dotted versions part by part, and non-numeric parts count as 0. For example, "1.10" is
 * newer than "1.2", but "1" is not newer than "1.0".
 */
package app.ui.setting.item

fun isNewerVersion(current: String, new: String): Boolean {
    val cur = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
    val next = new.split(".").map { it.trim().toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(cur.size, next.size)) {
        val diff = next.getOrElse(i) { 0 } - cur.getOrElse(i) { 0 }
        if (diff != 0) return diff > 0
    }
    return false
}
