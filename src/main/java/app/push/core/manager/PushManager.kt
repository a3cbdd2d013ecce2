/*
 * Holds one eagerly created instance, reached through getInstance.
 */
package app.push.core.manager

class PushManager private constructor() {
    companion object {
        private val instance = PushManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
