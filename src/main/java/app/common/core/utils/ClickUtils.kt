/*
 * Binds a click handler that ignores clicks arriving within 500 ms of the last accepted one.
 */
package app.common.core.utils

import android.os.SystemClock
import android.view.View

object ClickUtils {
    fun interface ClickCallback {
        fun onClick()
    }

    fun bindClick(view: View, callback: ClickCallback) {
        // Each bound view keeps its own timestamp, captured by its listener.
        var lastClick = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (lastClick == 0L || now - lastClick >= 500) {
                lastClick = now
                callback.onClick()
            }
        }
    }
}
