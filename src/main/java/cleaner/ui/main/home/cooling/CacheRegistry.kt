/*
 * An RxJava Action that finishes the third progress row of ClearProgressActivity and refreshes its
 * score. It then stores the current time under "clear_opt_time", hides the stop label, opens
 * ClearResultActivity and finishes the progress screen.
 */
package cleaner.ui.main.home.cooling

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.cleanup.module.clear.screen.ClearProgressActivity
import com.cleanup.module.clear.screen.ClearResultActivity
import com.jj.calendar.flow.R
import common.utils.AppUtils
import org.jetbrains.anko.internals.AnkoInternals
import io.reactivex.functions.Action

class CacheRegistry(val activity: ClearProgressActivity) : Action {
    override fun run() {
        activity.findViewById<TextView>(R.id.tv_progress_name_3).text = "优化完成"
        activity.findViewById<ImageView>(R.id.iv_progress_complate_3)
                .visibility = View.VISIBLE
        activity.findViewById<ProgressBar>(R.id.progressbar_3)
                .visibility = View.GONE
        ClearProgressActivity.updateScore(activity)
        AppUtils.put("clear_opt_time", System.currentTimeMillis())
        activity.findViewById<TextView>(R.id.tv_stop).visibility = View.GONE
        // The result screen is started before finish(), so the user lands on it rather than on the
        // screen below.
        AnkoInternals.internalStartActivity(activity, ClearResultActivity::class.java, arrayOf())
        activity.isExiting = false
        activity.finish()
    }

}
