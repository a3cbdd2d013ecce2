/*
 * Listens for system battery and power broadcasts while the ViewModel lives and turns them into
 * LiveData the UI can observe. Construction registers the inner receiver with the Application
 * context, and onCleared unregisters it. On each battery change the receiver computes a percentage
 * and a whole-degree temperature and writes both into the PowerMonitor singleton. Only then does
 * it publish a new BatteryInfo. Plug and unplug events update powerState and powerConnected, and
 * the other actions are only logged.
 */
package com.jalvevio.cooling

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.todo.list.main.cooling.BatteryInfo
import app.todo.list.main.cooling.PowerState
import app.ui.permission.action.PowerMonitor

class BatteryViewModel(mApp: Application) : AndroidViewModel(mApp) {
    var batteryLevel = 0
    val app = mApp
    /**
     * Created as a property initializer, so it already exists when the init block at the end of
     * the class registers it.
     */
    val batteryReceiver = BatteryBrodcastReceiver()
    val batteryInfo = MutableLiveData<BatteryInfo>()
    val powerState = MutableLiveData<PowerState>()
    val powerConnected = MutableLiveData<Boolean>()

    /**
     * Declared inner so onReceive can write the enclosing ViewModel's LiveData and batteryLevel
     * directly. It is registered without a Handler, so it runs on the main thread, which lets it
     * set value rather than call postValue.
     */
    inner class BatteryBrodcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    val info = BatteryInfo()
                    //1. 电池技术，一般为Li-ion
                    val tech = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)
                    Log.d("BatteryState", "technology=$tech")
                    //2.温度单位 摄氏度
                    val temperature =
                        intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                    Log.d("BatteryState", "temperature=$temperature")
                    // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and integer division
                    // drops the fraction, e.g. 357 becomes 35.
                    val strTemp = (temperature / 10).toString()
                    //3.当前电池状态
                    val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
                    Log.d("BatteryState", "status=$status")
                    //4.电池当前电量，可以自己计算 value = level/scale*100 显示百分比
                    val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    Log.d("BatteryState", "level=$level")
                    val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0)
                    Log.d("BatteryState", "scale=$scale")
                    // Converting to float before dividing keeps the fraction: level 150 with scale
                    // 200 gives 0.75 * 100 = 75, whereas integer division would give 0.
                    val levelPercent = (level.toFloat() / scale * 100).toInt()
                    batteryLevel = levelPercent
                    Log.d("BatteryState", "levelPercent=$levelPercent%")
                    info.level = levelPercent
                    // PowerMonitor is updated before batteryInfo is published at the end of this
                    // branch, so an observer reacting to batteryInfo already finds the new level
                    // and temperature there.
                    PowerMonitor.getInstance().level = levelPercent
                    PowerMonitor.getInstance().temperature = strTemp
                    // Health only feeds the log, and values not listed here fall through without
                    // any effect.
                    when (intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)) {
                        BatteryManager.BATTERY_HEALTH_COLD -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_COLD")
                        }
                        BatteryManager.BATTERY_HEALTH_DEAD -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_DEAD")
                        }
                        BatteryManager.BATTERY_HEALTH_GOOD -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_GOOD")
                        }
                        BatteryManager.BATTERY_HEALTH_OVERHEAT -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_OVERHEAT")
                        }
                        BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_OVER_VOLTAGE")
                        }
                        BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_UNSPECIFIED_FAILURE")
                        }
                    }
                    batteryInfo.value = info
                }  //电池服务发生变化
                Intent.ACTION_BATTERY_LOW ->                     //电量低
                    Log.d(
                        "BatteryState",
                        "ACTION_BATTERY_LOW"
                    )
                Intent.ACTION_BATTERY_OKAY ->                     //电量充足
                    Log.d(
                        "BatteryState",
                        "ACTION_BATTERY_OKAY"
                    )
                Intent.ACTION_POWER_CONNECTED -> {  //连接电源
                    Log.d(
                        "BatteryState",
                        "ACTION_POWER_CONNECTED"
                    )
                    // A missing extra is treated as BATTERY_PLUGGED_AC. The result is only logged,
                    // not stored.
                    val plugged = intent.getIntExtra(
                        BatteryManager.EXTRA_PLUGGED,
                        BatteryManager.BATTERY_PLUGGED_AC
                    )
                    when (plugged) {
                        BatteryManager.BATTERY_PLUGGED_AC -> Log.d(
                            "BatteryState",
                            "充电方式=BATTERY_PLUGGED_AC"
                        )
                        BatteryManager.BATTERY_PLUGGED_USB -> Log.d(
                            "BatteryState",
                            "充电方式=BATTERY_PLUGGED_USB"
                        )
                        BatteryManager.BATTERY_PLUGGED_WIRELESS -> Log.d(
                            "BatteryState",
                            "充电方式=BATTERY_PLUGGED_WIRELESS"
                        )
                    }
                    // Connect publishes a PowerState built with no arguments and disconnect
                    // publishes one built with false, alongside the plain Boolean in
                    // powerConnected.
                    powerState.value = PowerState()
                    powerConnected.value = true
                }  //断开电源
                Intent.ACTION_POWER_DISCONNECTED -> {
                    Log.d(
                        "BatteryState",
                        "ACTION_POWER_DISCONNECTED"
                    )
                    powerState.value = PowerState(false)
                    powerConnected.value = false
                }
                Intent.ACTION_POWER_USAGE_SUMMARY ->
                    Log.d(
                        "BatteryState",
                        "ACTION_POWER_USAGE_SUMMARY"
                    )
                ConnectivityManager.CONNECTIVITY_ACTION -> {
                    Log.d("ConnectivityManager", "receiver")
                }
            }
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering for it delivers the current
     * battery state to the receiver straight away.
     */
    private fun registerReceiver(application: Application) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        //电池不足
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW)
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY)
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        intentFilter.addAction(Intent.ACTION_POWER_USAGE_SUMMARY)
        application.registerReceiver(batteryReceiver, intentFilter)
    }

    /**
     * Any exception from unregistering, such as when the receiver is not registered, is swallowed
     * so clearing never fails.
     */
    override fun onCleared() {
        try {
            app.unregisterReceiver(batteryReceiver)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Kotlin runs initializers in textual order, so this block must stay after batteryReceiver;
     * placed above it, it would register a receiver that does not exist yet.
     */
    init {
        registerReceiver(app)
    }
}
