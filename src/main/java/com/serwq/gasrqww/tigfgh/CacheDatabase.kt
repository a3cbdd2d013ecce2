/*
 * Opens a single-table SQLite cache, app_cache.db at version 1, as a process-wide singleton built
 * on the application context. CachedDao works on that table's rows through the helper.
 */
package com.serwq.gasrqww.tigfgh

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.app.core.base.AppContextHolder

class CacheDatabase private constructor(context: Context) : SQLiteOpenHelper(context, "app_cache.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE cached (key TEXT PRIMARY KEY, value TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun cachedDao() = CachedDao(this)

    class CachedDao(private val helper: CacheDatabase) {
        fun clearAll() {
            helper.writableDatabase.delete("cached", null, null)
        }
    }

    companion object {
        @Volatile
        private var instance: CacheDatabase? = null

        @JvmStatic
        fun getInstance(): CacheDatabase = instance ?: synchronized(this) {
            instance ?: CacheDatabase(AppContextHolder.appContext).also { instance = it }
        }
    }
}
