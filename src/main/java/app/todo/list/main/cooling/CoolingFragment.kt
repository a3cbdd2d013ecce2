/*
 * Shows the phone temperature from PowerMonitor as a number, a tip line and an animated ring, and
 * colours the screen hot or cooled by the time since "start_cooling_time". initView draws the
 * temperature, wires the cooling button, then applies the colour state. A 301 result for request
 * 300 reapplies the colours. Showing a hidden fragment redraws the temperature, and destroying the
 * view cancels the ring animator.
 */
package app.todo.list.main.cooling

import android.animation.ValueAnimator
import android.content.Intent
import android.view.animation.LinearInterpolator
import shared.ui.common.base.fragment.BaseFragment
import app.ui.permission.action.PowerMonitor
import app.ui.permission.action.loadInter
import app.common.core.utils.ClickUtils
import app.common.core.utils.StatusBarUtils
import com.jalvevio.cooling.CoolingActivity2
import com.jj.calendar.flow.R
import common.utils.AppUtils
import java.util.Date
import kotlinx.android.synthetic.main.fragment_cooling.*

class CoolingFragment() : BaseFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_cooling
    }

    override fun initData() {
    }

    override fun initView() {
        StatusBarUtils.apply(requireContext(), rl_cool_top)
        updateTemperature()
        ClickUtils.bindClick(tv_to_cooling) {
            // The cooling screen opens only from loadInter's onLoaded callback, with request code 300.
            requireActivity().loadInter {
                startActivityForResult(Intent(requireActivity(), CoolingActivity2::class.java), 300)
            }
        }
        updateCoolingState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other pair, including a cancelled return, leaves the current hot or cooled colours
        // as they are.
        if (requestCode == 300 && resultCode == 301) {
            updateCoolingState()
        }
    }

    // Reads the temperature from PowerMonitor for the label, the ring target and the tip, and
    // restarts the ring animation on every call.
    fun updateTemperature() {
        tv_temp_one.text = PowerMonitor.getInstance().temperature.toInt().toString()
        // The ring target is twice the temperature: 36.6 gives 73.2, while the label shows 36
        // because toInt truncates.
        val temp = PowerMonitor.getInstance().temperature.toFloat() * 2
        circle_progress.animating = true
        if (circle_progress.mode == 1) {
            // In mode 1, progress is the arc's sweep as a whole-number percent of a circle: start
            // 135 and end 405 give 270 * 100 / 360 = 75.
            circle_progress.progress = ((circle_progress.endAngle - circle_progress.startAngle) * 100 / 360.0f).toInt().toFloat()
        } else {
            circle_progress.progress = 100f
        }
        val animator = circle_progress.animator
        // Cancelling first stops an older animator from still writing progressValue alongside the
        // new one.
        if (animator != null && animator.isRunning) {
            animator.cancel()
        }
        if (circle_progress.animating) {
            // Animate the ring from its current value to the new one
            circle_progress.animator = ValueAnimator.ofFloat(temp)
            circle_progress.animator?.apply {
                duration = circle_progress.animDuration.toLong()
                interpolator = LinearInterpolator()
                addUpdateListener { animation ->
                    circle_progress.progressValue = animation.animatedValue as Float
                    circle_progress.invalidate()
                }
                start()
            }
        } else {
            circle_progress.progressValue = temp
            circle_progress.invalidate()
        }

        tv_tem_tip.text = "当前手机温度${PowerMonitor.getInstance().temperature.toInt()}°，降温可缓解手机发热"
    }


    // Chooses the hot or cooled palette for the ring, icon, digits and button. The limit is 30 *
    // 60 * 1000 = 1,800,000 ms, so a run stored 10 minutes ago keeps the cooled look.
    fun updateCoolingState() {
        // At least 30 minutes have passed since the last cooling run
        val needsCooling = Date().time - AppUtils.getLong("start_cooling_time") >= 30 * 60 * 1000L
        if (needsCooling) {
            circle_progress.setBackgroundCircleColor(resources.getColor(R.color.hot_bg))
            circle_progress.setProgressColor(resources.getColor(R.color.hot_ring))
            iv_tem.setImageResource(R.mipmap.ic_tem_hot)
            tv_temp_one.setTextColor(
                resources.getColor(R.color.hot_ring)
            )
            tv_temp_c.setTextColor(
                resources.getColor(R.color.hot_ring)
            )
            tv_to_cooling.setBackgroundResource(R.drawable.bg_cool_hot)
        } else {
            circle_progress.setBackgroundCircleColor(resources.getColor(R.color.cooled_bg))
            circle_progress.setProgressColor(resources.getColor(R.color.cooled_ring))
            iv_tem.setImageResource(R.mipmap.ic_tem_cooled)
            tv_temp_one.setTextColor(
                resources.getColor(R.color.cooled_ring)
            )
            tv_temp_c.setTextColor(
                resources.getColor(R.color.cooled_ring)
            )
            tv_to_cooling.setBackgroundResource(R.drawable.bg_cool_cooled)
        }
    }

    // Only the temperature is redrawn on show; the colours change only in initView and after a 301
    // result.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateTemperature()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        // The ring's update listener reads circle_progress, which is gone after the view.
        circle_progress.animator?.cancel()
        super.onDestroyView()
    }
}
