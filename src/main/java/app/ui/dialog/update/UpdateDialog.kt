/*
 * Update prompt that shows the version and notes and opens the download URL in a viewer on
 * confirm. A forced update hides cancel, can't be cancelled by back or an outside touch, and stays
 * open after confirm.
 */
package app.ui.dialog.update

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.base.dialog.BaseDialog
import app.ui.permission.action.setOnClick
import com.jj.calendar.flow.R

class UpdateDialog(
    private val activity: Activity,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    mustUpdate: String
) : BaseDialog(activity) {
    /**
     * The update is forced when mustUpdate is "1" or "true" in any case. Anything else, such as
     * "0", allows dismissal.
     */
    private val forced = mustUpdate == "1" || mustUpdate.equals("true", true)

    override fun getLayoutId(): Int = R.layout.dialog_update

    override fun initView() {
        setCancelable(!forced)
        findViewById<TextView>(R.id.tv_version).text = "V $versionId"
        findViewById<TextView>(R.id.tv_content).text = versionBody
        findViewById<TextView>(R.id.tv_sure).setOnClick {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            if (!forced) dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).apply {
            visibility = if (forced) View.GONE else View.VISIBLE
            setOnClick { dismiss() }
        }
    }
}
