/*
 * Wraps private shared preferences opened by name from the app context. That context must be set
 * before getPrefs is called.
 */
package app.common.core.utils

import android.content.Context
import android.content.SharedPreferences
import com.app.core.base.AppContextHolder

object AppUtils {
    fun getPrefs(name: String) = Prefs(AppContextHolder.appContext.getSharedPreferences(name, Context.MODE_PRIVATE))

    class Prefs(val prefs: SharedPreferences)
}
