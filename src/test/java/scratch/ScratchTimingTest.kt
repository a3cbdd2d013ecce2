package scratch

import android.os.Looper
import com.app.main.ui.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shared.calendar.view.core.utils.LunarCalendarUtils

@RunWith(RobolectricTestRunner::class)
class ScratchTimingTest {
    @Test
    fun a() {
        var t = System.currentTimeMillis()
        LunarCalendarUtils.lunarDay(2026, 12, 1)
        println("first lunar " + (System.currentTimeMillis() - t)); t = System.currentTimeMillis()
        for (d in 1..31) LunarCalendarUtils.lunarDay(2026, 12, d)
        println("31 lunar " + (System.currentTimeMillis() - t)); t = System.currentTimeMillis()
        for (d in 1..28) LunarCalendarUtils.lunarDay(2024, 2, d)
        println("28 lunar 2024 " + (System.currentTimeMillis() - t)); t = System.currentTimeMillis()
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("main " + (System.currentTimeMillis() - t)); t = System.currentTimeMillis()
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("main2 " + (System.currentTimeMillis() - t)); t = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
