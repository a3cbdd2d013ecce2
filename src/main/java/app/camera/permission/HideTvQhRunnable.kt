/*
 * Hides the activity's tv_qh view with GONE, so it takes no layout space; the view is looked up
 * each run.
 */
package app.camera.permission

import android.view.View
import android.widget.TextView
import com.jalvevio.kekscsr.translate.photo.TranslatePhotoActivity
import com.jj.calendar.flow.R

class HideTvQhRunnable(val activity: TranslatePhotoActivity) : Runnable {
    override fun run() {
        val tvQh = activity.findViewById<TextView>(R.id.tv_qh)
        tvQh.setVisibility(View.GONE)
    }
}
