/*
 * Shows a permission tip dialog whose message depends on type: 1 gives the camera text, 2 gives
 * the storage text, and any other value leaves the layout's own content. Confirm calls the
 * optional listener and then dismisses the dialog, while cancel only dismisses it.
 */
package app.privacy.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView

import com.jj.calendar.flow.R
import app.ui.permission.action.setOnClick
import app.base.dialog.BaseDialog

class CoolingFragment(mContext: Context, val type: Int) :
    BaseDialog(mContext) {

    /**
     * When null, confirm only closes the dialog.
     */
    var listener: CameraFragment? = null


    override fun getLayoutId(): Int {
        return R.layout.dialog_permission_no_tips
    }

    override fun getWidthScale(): Float {
        return .8f
    }

    override fun getShowAnimator(): AnimatorSet? {
        return null
    }

    override fun getDismissAnimator(): AnimatorSet? {
        return null
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_sure).setOnClick {
            listener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClick {
            dismiss()
        }
        // The when has no else branch, so a type other than 1 or 2 keeps whatever text the layout
        // defines.
        when(type) {
            1 -> findViewById<TextView>(R.id.tv_content).text = "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
            2 -> findViewById<TextView>(R.id.tv_content).text = "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
        }
    }

    interface CameraFragment {
        fun onConfirm()
    }

}
