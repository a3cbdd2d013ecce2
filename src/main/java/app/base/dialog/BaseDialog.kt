/*
 * Base for dialogs sized to a share of screen width that can animate in and out. Subclasses give
 * the layout and wire views in initView, which onCreate calls after the content is set and the
 * window is styled. show starts the optional show animator after the dialog appears. dismiss waits
 * for the optional dismiss animator to end before really closing, and closes at once without one.
 */
package app.base.dialog

import android.animation.AnimatorListenerAdapter
import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

abstract class BaseDialog(val mContext: Context) : Dialog(mContext) {
    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun getWidthScale(): Float = 0.8f

    open fun getShowAnimator(): AnimatorSet? = null

    open fun getDismissAnimator(): AnimatorSet? = null

    open fun dimAmount(): Float = 0.5f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Example: a 1080-pixel-wide screen with the default 0.8 scale gives an 864-pixel
            // window. The height wraps the content.
            it.setLayout((mContext.resources.displayMetrics.widthPixels * getWidthScale()).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            it.setDimAmount(dimAmount())
        }
        initView()
    }

    override fun show() {
        super.show()
        getShowAnimator()?.start()
    }

    override fun dismiss() {
        val animator = getDismissAnimator() ?: return super.dismiss()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) = super@BaseDialog.dismiss()
        })
        animator.start()
    }
}
