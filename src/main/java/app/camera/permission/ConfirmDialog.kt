/*
 * Shows a confirmation dialog on top of BaseDialog, with an optional title, a message and a
 * confirm button that calls an optional listener and then closes the dialog; it has no show or
 * dismiss animation and dims the background to 0.8.
 */
package app.camera.permission

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.TextView
import app.base.dialog.BaseDialog
import com.jj.calendar.flow.R

class ConfirmDialog(mcontext: Context, title: String, content: String) :
    BaseDialog(mcontext) {

    var titleText: String = title
    var contentText: String = content

    override fun getLayoutId(): Int {
        return  R.layout.dialog_confirm

    }

    override fun getShowAnimator(): AnimatorSet? {
        return null
    }

    override fun getDismissAnimator(): AnimatorSet? {
        return null
    }

    override fun dimAmount(): Float { // 1.0f为完全不透明，0.0f为完全透明
        return 0.8f
    }

    /**
     * An empty title hides the title view instead of showing a blank line. The listener is read
     * when the button is clicked, so it can be set any time before the user taps.
     */
    override fun initView() {
       findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?){
                listener?.onConfirm()
                dismiss()
            }
        })
        if (titleText.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_title)!!.visibility=View.GONE
        }else{
            findViewById<TextView>(R.id.tv_title)!!.text=titleText
        }
        contentText?.let {
            findViewById<TextView>(R.id.tv_content)!!.text=it
        }
    }

    /**
     * When this is null, tapping confirm only dismisses the dialog.
     */
    var listener: ConfirmListener? = null
     interface ConfirmListener {
         open fun onConfirm()
    }
}
