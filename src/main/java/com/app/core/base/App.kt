/*
 * Sets the shared app context first, then starts MMKV and Koin. Stopping Koin beforehand keeps a
 * second start from failing.
 */
package com.app.core.base

import android.app.Application
import com.tencent.mmkv.MMKV
import generated.lambdas.appModule
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContextHolder.appContext = this
        MMKV.initialize(this)
        stopKoin()
        startKoin { modules(appModule) }
    }
}
