/*
 * Shared single instance holding a battery level and a temperature text.
 */
package app.ui.permission.action

class PowerMonitor private constructor() {
    var level = 0
    var temperature = "0"

    companion object {
        private val instance = PowerMonitor()

        fun getInstance() = instance
    }
}
