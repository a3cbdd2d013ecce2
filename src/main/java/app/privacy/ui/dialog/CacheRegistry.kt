/*
 * Shows a dialog that asks the user to confirm revoking consent to the privacy policy, and builds
 * its message from plain text segments with the app name inserted between them. Confirming
 * notifies the optional listener and then dismisses the dialog, while cancelling only dismisses
 * it. The nested implementation reacts to a confirmation by logging the user out and scheduling
 * the activity's data clearing.
 */
package app.privacy.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.Toast
import android.widget.TextView

import com.jj.calendar.flow.R
import com.common.text.span.SpanBuilder
import app.ui.permission.action.setOnClick
import app.ui.permission.action.loadNative
import app.base.dialog.BaseDialog
import com.app.main.ui.activity.SettingActivity

/**
 * @Desc: 清除隐私协议
 */
class CacheRegistry(context: Context) : BaseDialog(context) {

    /**
     * Set by the caller before the user taps confirm; if it stays null, confirm only closes the
     * dialog.
     */
    var listener: CameraFragment? = null

    override fun getDismissAnimator(): AnimatorSet? {
        return null
    }

    /**
     * Requires mContext to be an Activity, because the cast before loadNative throws
     * ClassCastException for any other Context.
     */
    override fun initView() {
        (mContext as Activity).loadNative(findViewById<FrameLayout>(R.id.fl_container))

        // The listener runs before dismiss, so its callback happens while the dialog is still
        // open.
        findViewById<TextView>(R.id.tv_sure).setOnClick {
            listener?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClick {
            dismiss()
        }
        val spanBuilder = SpanBuilder(findViewById<TextView>(R.id.tv_content))
        // Each segment closes the previous one, then sets the plain text type and its content
        spanBuilder.applyPending()
        spanBuilder.type = 0
        spanBuilder.text = "撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对"
        // The app name comes from resources and is inserted three times in total, so the message
        // follows whatever name is configured.
        spanBuilder.appendHighlight(context.getString(R.string.app_name))
        spanBuilder.applyPending()
        spanBuilder.type = 0
        spanBuilder.text = "隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为"
        spanBuilder.appendHighlight(context.getString(R.string.app_name))
        spanBuilder.applyPending()
        spanBuilder.type = 0
        spanBuilder.text = "服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供"
        spanBuilder.appendHighlight(context.getString(R.string.app_name))
        spanBuilder.applyPending()
        spanBuilder.type = 0
        spanBuilder.text = "的服务。确定撤销?"
        // This final applyPending closes the last segment before builder is assigned to the view.
        spanBuilder.applyPending()
        spanBuilder.textView?.text = spanBuilder.builder
        spanBuilder.isCreated = true

    }

    override fun getLayoutId(): Int {
        return R.layout.privacy_dialog_revoke
    }

    override fun getWidthScale(): Float {
        return .8f
    }

    override fun getShowAnimator(): AnimatorSet? {
        return null
    }

    interface CameraFragment {
        fun onConfirm()
    }

    /**
     * Shares the outer class name but is a separate nested type that implements the confirm
     * callback for SettingActivity.
     */
    class CacheRegistry(val activity: SettingActivity) : CameraFragment {
        override fun onConfirm() {
            Toast.makeText(activity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
            SettingActivity.logout(activity)
            // Logout happens at once, while clearDataTask runs 3000 ms later on the activity's
            // delayHandler, matching the three seconds announced in the toast.
            activity.delayHandler.postDelayed(activity.clearDataTask, 3000)
        }
    }
}
