/*
 * Drives the launcher activity under Robolectric and checks the bottom tab bar against the
 * fragment list: the child at index n of ll_tabs selects fragments[n], showing it and hiding the
 * previous tab. The second test checks that a recreated activity restores the selected tab without
 * adding fragments twice.
 */
package com.app.main.ui.activity

import app.todo.list.main.cooling.CoolingFragment
import com.app.core.base.App
import com.app.core.base.AppContextHolder
import com.jalvevio.kekscsr.yuetehxjs.farqwdfs.CalendarFragment
import com.jj.calendar.flow.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlatformJobsTest {
    @Test
    fun testP1_launcherHostsTabsAndSwitchesThem() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The application, the static context holder and the Koin container must all be set up by
        // the time the first activity exists, since the tabs below depend on them.
        assertTrue(RuntimeEnvironment.getApplication() is App)
        assertSame(RuntimeEnvironment.getApplication(), AppContextHolder.appContext)
        assertNotNull(GlobalContext.getOrNull())
        val calendar = activity.fragments[0] as CalendarFragment
        assertTrue(calendar.isVisible)
        val tabs = activity.findViewById<android.widget.LinearLayout>(R.id.ll_tabs)
        // Tab child 3 pairs with fragment index 3; switching hides the old fragment rather than
        // removing it, which is why calendar.isHidden is checked.
        tabs.getChildAt(3).performClick()
        val cooling = activity.fragments[3] as CoolingFragment
        assertTrue(cooling.isVisible)
        assertTrue(calendar.isHidden)
        tabs.getChildAt(0).performClick()
        assertFalse(calendar.isHidden)
        assertTrue(cooling.isHidden)
        // Five fragments stay in the list after two switches, so switching does not create new
        // instances.
        assertEquals(5, activity.fragments.size)
    }

    @Test
    fun testP1_recreateKeepsOneInstanceOfEachTab() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<android.widget.LinearLayout>(R.id.ll_tabs).getChildAt(3).performClick()
        val activity = controller.recreate().get()
        // Two seconds on the main looper let posted fragment transactions from the restore finish
        // before the view tree is counted.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        // Calendar and cooling were both attached before recreation, so exactly two children in
        // fl_content means the restored fragments were not added a second time.
        assertEquals(2, activity.findViewById<android.view.ViewGroup>(R.id.fl_content).childCount)
        assertTrue(activity.fragments[3].isVisible)
        activity.findViewById<android.widget.LinearLayout>(R.id.ll_tabs).getChildAt(0).performClick()
        assertTrue(activity.fragments[3].isHidden && activity.fragments[0].isVisible)
    }
}
