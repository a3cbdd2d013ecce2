/*
 * Shows a dimmed dialog saying a permission is off, with its title and instructions chosen by
 * mode. It has two buttons: one opens this app's page in system settings and then closes the
 * dialog, the other only closes it. initView finds its views in the layout that getLayoutId
 * returns, and no show or dismiss animation is supplied.
 */
package app.camera.permission

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.jj.calendar.flow.R.id
import com.jj.calendar.flow.R
import app.base.dialog.BaseDialog

/**
 * Mode 1 sets the camera text and mode 2 the storage text; any other value leaves the layout's own
 * text in place.
 */
class CoolingFragment constructor(context: Context, private var mode: Int): BaseDialog(context) {
    /**
     * The context is also cast to Activity in the settings click, so an Activity context is
     * required, or that click throws ClassCastException.
     */
    private var dialogContext: Context? = context
    // layout resource of the permission tip dialog
    private val layoutRes = R.layout.dialog_permission_denied

    @SuppressLint("SetTextI18n")
    override fun initView() {
        when(mode){
            // camera permission
            1 -> {
                findViewById<TextView>(id.permission_tip_wm_title).text = "无法使用相机"
                findViewById<TextView>(id.permission_tip_wm_content).text = "在【设置】>【应用程序】>【${dialogContext?.resources?.getString(R.string.app_name)}】>【权限】>【相机】中启用照相机"
            }
            // storage permission
            2 -> {
                findViewById<TextView>(id.permission_tip_wm_title).text = "无法使用存储权限"
                findViewById<TextView>(id.permission_tip_wm_content).text = "在【设置】>【应用程序】>【${dialogContext?.resources?.getString(R.string.app_name)}】>【权限】>【存储】中启用存储权限"
            }
        }
        findViewById<TextView>(id.bt_cancle).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // A "package" URI with this app's package name makes the details settings screen
                // open on this app.
                intent.data = Uri.fromParts("package", (dialogContext as Activity).packageName, null)
                (dialogContext as Activity).startActivity(intent)
                dismiss()
            }
        })
        findViewById<TextView>(id.bt_quit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                dismiss()
            }

        })
    }

    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun getShowAnimator(): AnimatorSet? {
        return null
    }

    override fun getDismissAnimator(): AnimatorSet? {
        return null
    }

    override fun dimAmount(): Float {
        return 0.8f
    }


}
