/*
 * Holds a single mutable battery level, which starts at zero.
 */
package app.todo.list.main.cooling

class BatteryInfo {
    var level: Int = 0
}
