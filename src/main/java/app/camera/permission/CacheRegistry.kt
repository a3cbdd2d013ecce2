/*
 * Confirm/cancel dialog on top of `BaseDialog`. `initView` wires both buttons to dismiss, calling
 * `listener` before dismissing on confirm. It then fills the title, content and confirm label from
 * the properties, hiding the views that should not show.
 */
package app.camera.permission

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.TextView
import app.base.dialog.BaseDialog
import com.jj.calendar.flow.R

class CacheRegistry(
    context: Context,
    var title: String,
    var content: String,
    private val showCancel: Boolean = true,
    confirmText: String? = null
) : BaseDialog(context) {

    private val layoutRes = R.layout.dialog_confirm_cancel

    /**
     * When this is null, confirm simply dismisses the dialog.
     */
    var listener: OnConfirmListener? = null

    // 确认按钮文字，取构造参数，为空时保留布局里的文字
    var confirmText: String? = confirmText

    interface OnConfirmListener {
        fun onConfirm()
    }

    override fun getLayoutId(): Int = layoutRes

    override fun initView() {
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }

        // An empty title hides the title view rather than leaving a blank row above the content.
        if (title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).text = title
        }

        content?.let { findViewById<TextView>(R.id.tv_content).text = it }
        // With `showCancel` false only the confirm button remains, and it is then the only way the
        // buttons can close the dialog.
        if (!showCancel) findViewById<TextView>(R.id.tv_cancle).visibility = View.GONE
        confirmText?.let { findViewById<TextView>(R.id.tv_confirm).text = it }
    }

    override fun getShowAnimator(): AnimatorSet? = null
    override fun getDismissAnimator(): AnimatorSet? = null
    override fun dimAmount(): Float = 0.8f
}
