/*
 * Mutable request fields for looking up a config key, all null by default.
 */
package com.app.data.bean

class ConfigRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
