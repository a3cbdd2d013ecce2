/*
 * Response wrapper holding a message, a Result payload and an integer status.
 */
package com.app.calendar.ui.solarterm

data class ApiResponse(
	val msg: String,
 val result: Result,
 val status: Int
)
