/*
 * Formats a date with a pattern, using the default locale and time zone.
 */
package com.common.utils.ext

import java.text.SimpleDateFormat
import java.util.Date

fun Date.date(pattern: String): String = SimpleDateFormat(pattern).format(this)
