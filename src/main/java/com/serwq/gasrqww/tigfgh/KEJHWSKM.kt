package com.serwq.gasrqww.tigfgh

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.app.core.base.AppContextHolder

class KEJHWSKM private constructor(context: Context) : SQLiteOpenHelper(context, "app_cache.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE cached (key TEXT PRIMARY KEY, value TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun cachedDao() = CachedDao(this)

    class CachedDao(private val helper: KEJHWSKM) {
        fun clearDelay() {
            helper.writableDatabase.delete("cached", null, null)
        }
    }

    companion object {
        @Volatile
        private var instance: KEJHWSKM? = null

        @JvmStatic
        fun getInstance(): KEJHWSKM = instance ?: synchronized(this) {
            instance ?: KEJHWSKM(AppContextHolder.appContext).also { instance = it }
        }
    }
}
