/*
 * Generic response envelope with a code, a message and a typed data payload.
 */
package com.app.data.bean

data class BaseResponse<T>(val code: Int, val message: String, val data: T)
