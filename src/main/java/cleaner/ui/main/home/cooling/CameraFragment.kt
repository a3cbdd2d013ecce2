/*
 * A ResultCallback that takes progress step numbers from the cleaning flow and, for a recognised
 * step, marks the matching progress row of ClearProgressActivity as done and refreshes the score.
 * The type parameter T is never used by the class.
 */
package cleaner.ui.main.home.cooling

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.cleanup.module.clear.screen.ClearProgressActivity
import com.jj.calendar.flow.R
import tasks.flow.callback.ResultCallback

class CameraFragment<T>(val activity: ClearProgressActivity) : ResultCallback<Long?> {
    // Step 1 completes the first progress row, step 3 the second one.
    override fun onResult(result: Long?) {
        // The argument is a nullable Long compared against 1L and 3L, and there is no else branch,
        // so null, 2 or any other value leaves the screen unchanged.
        when(result) {
            1L -> {
                activity.findViewById<TextView>(R.id.tv_progress_name_1).text = "优化完成"
                activity.findViewById<ImageView>(R.id.iv_progress_complate_1)
                        .visibility = View.VISIBLE

                activity.findViewById<ProgressBar>(R.id.progressbar_1).visibility = View.GONE

                // updateScore is called once for each completed row, so the score can change after
                // every step.
                ClearProgressActivity.updateScore(activity)
            }
            3L -> {
                activity.findViewById<TextView>(R.id.tv_progress_name_2).text = "优化完成"
                activity.findViewById<ImageView>(R.id.iv_progress_complate_2)
                        .visibility = View.VISIBLE

                activity.findViewById<ProgressBar>(R.id.progressbar_2).visibility = View.GONE
                ClearProgressActivity.updateScore(activity)

            }
        }
    }

}
