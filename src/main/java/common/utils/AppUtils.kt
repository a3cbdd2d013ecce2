/*
 * Static helpers shared across the app: MMKV key-value reads and writes, main-thread toasts,
 * calendar arithmetic on [year, month, day] int arrays with 1-based months, and package metadata
 * lookups.
 */
package common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.app.core.base.AppContextHolder
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.Calendar

object AppUtils {
    fun getString(key: String): String = MMKV.defaultMMKV().decodeString(key, "") ?: ""

    /**
     * Int, Long and Boolean keep their MMKV types; anything else, Float included, is stored as its
     * toString text and must be read back with getString.
     */
    fun put(key: String, value: Any?) {
        val mmkv = MMKV.defaultMMKV()
        when (value) {
            is Int -> mmkv.encode(key, value)
            is Long -> mmkv.encode(key, value)
            is Boolean -> mmkv.encode(key, value)
            else -> mmkv.encode(key, value?.toString())
        }
    }

    fun getLong(key: String): Long = MMKV.defaultMMKV().decodeLong(key, 0L)

    fun putLong(key: String, value: Long) = put(key, value)

    fun toast(msg: String) {
        val show = Runnable { Toast.makeText(AppContextHolder.appContext, msg, Toast.LENGTH_SHORT).show() }
        // Toast has to be shown on the main thread, so calls from other threads are posted to its
        // Handler.
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else Handler(Looper.getMainLooper()).post(show)
    }

    fun currentDateParts(): IntArray {
        val c = Calendar.getInstance()
        return intArrayOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
    }

    /**
     * Splits on dots and trims each part, so "1902. 2 .9" gives [1902, 2, 9]; a non-numeric or
     * empty part throws NumberFormatException.
     */
    fun parseDate(s: String): IntArray = s.split(".").map { it.trim().toInt() }.toIntArray()

    fun weekday(year: Int, month: Int, day: Int): String {
        val c = Calendar.getInstance()
        c.set(year, month - 1, day)
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes the seven-character
        // string that starts at Sunday.
        return "星期" + "日一二三四五六"[c.get(Calendar.DAY_OF_WEEK) - 1]
    }

    /**
     * Counts months between two year-months: (1902, 2) from a start of (1901, 1) gives 12 + 1 =
     * 13.
     */
    fun dateToPosition(year: Int, month: Int, startYear: Int, startMonth: Int): Int =
        (year - startYear) * 12 + (month - startMonth)

    fun getChannelName(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL") ?: ""

    fun getCurrentVersion(): String {
        val context = AppContextHolder.appContext
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    fun createFile(dir: String, name: String): File {
        val folder = File(dir)
        folder.mkdirs()
        val file = File(folder, name)
        if (!file.exists()) file.createNewFile()
        return file
    }
}
