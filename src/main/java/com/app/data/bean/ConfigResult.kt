/*
 * Config lookup result holding the value text and a status code.
 */
package com.app.data.bean

data class ConfigResult(val configValue: String?, val status: Int)
