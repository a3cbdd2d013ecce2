/*
 * Confirmation dialog whose message depends on type: 0 shows the first delete-user tip and any
 * other value shows the final one. Confirm calls the optional listener and then dismisses. Cancel
 * only dismisses.
 */
package app.base.ui.widget.dialog

import android.content.Context
import android.widget.TextView
import app.base.dialog.BaseDialog
import app.ui.permission.action.setOnClick
import com.jj.calendar.flow.R

interface OnConfirmListener {
    fun onConfirm()
}

class TipDialog(context: Context, private val type: Int) : BaseDialog(context) {
    var onConfirmListener: OnConfirmListener? = null

    override fun getLayoutId(): Int = R.layout.privacy_dialog_revoke

    override fun initView() {
        findViewById<TextView>(R.id.tv_content).setText(if (type == 0) R.string.tip_delete_user else R.string.tip_delete_user_final)
        findViewById<TextView>(R.id.tv_sure).setOnClick {
            onConfirmListener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClick { dismiss() }
    }
}
