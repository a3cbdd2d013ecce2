/*
 * Keeps no state; neither constructor, including the Boolean one, stores anything.
 */
package app.todo.list.main.cooling

class PowerState {
    constructor()

    constructor(isPowerSaveMode: Boolean)
}
