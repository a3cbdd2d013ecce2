// Stand-in for the key service SDK (com.ny.key): asks the app's backend for an app key off the main thread.
package com.ny.key

import android.os.Handler
import android.os.Looper
import com.app.core.base.AppContextHolder
import com.jj.calendar.flow.R
import org.json.JSONObject
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

/**
 * Fetches the key on a new thread, delivering it, or null on failure, on the main looper.
 */
object KeyInfro {
    fun getAcccount(appSource: String, debug: Boolean, key: String, callback: AccountCallBack) {
        val baseUrl = AppContextHolder.appContext.getString(R.string.base_url)
        thread {
            val result = try {
                val json = JSONObject(URL(baseUrl + "key?appSource=" + URLEncoder.encode(appSource, "UTF-8") + "&key=" + URLEncoder.encode(key, "UTF-8")).readText())
                if (json.optInt("code") == 200) json.getJSONObject("data").optString("key").ifEmpty { null } else null
            } catch (e: Exception) {
                null
            }
            Handler(Looper.getMainLooper()).post { callback.jishuInfro(result) }
        }
    }
}
