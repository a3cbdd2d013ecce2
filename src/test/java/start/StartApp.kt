/*
 * Runs the app once from a plain main. main starts the local backend, runs launch through
 * JUnitCore and exits with 0 on success or 1 otherwise. launch builds MainActivity and drains the
 * main looper 100 times with 20 ms pauses, about 2 seconds, so async loads can land. It then
 * prints the current tab's fragment class and the screen's texts.
 */
package start

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.app.main.ui.activity.MainActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.system.exitProcess

/**
 * The app's start on its host: Robolectric boots the Application and the launcher activity, then the
 * texts the launcher screen shows are printed.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        println("Launcher: ${activity.javaClass.simpleName}, tab: ${activity.fragments[activity.current].javaClass.name}")
        print(activity.window.decorView)
    }

    private fun print(view: View) {
        // Skips hidden views with their subtrees and prints non-empty texts depth-first in child
        // order.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            BackendServer.start()
            exitProcess(if (JUnitCore.runClasses(StartApp::class.java).wasSuccessful()) 0 else 1)
        }
    }
}
