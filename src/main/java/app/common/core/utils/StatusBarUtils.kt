/*
 * Adds the system status bar height to a view's top padding, or adds nothing when the dimension
 * isn't found. Each call adds the height again.
 */
package app.common.core.utils

import android.content.Context
import android.view.View

object StatusBarUtils {
    fun apply(context: Context, view: View) {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }
}
