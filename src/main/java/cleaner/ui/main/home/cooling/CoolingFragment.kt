/*
 * A BaseFragment that shows a score on the cooling screen and opens ClearProgressActivity with
 * request code 999 when the cooling button is clicked. showScore runs once in initData and again
 * when the request-999 result comes back, so the timestamp saved at the end of a run is taken into
 * account. The onResume, onDestroyView and onHiddenChanged overrides only call the superclass.
 */
package cleaner.ui.main.home.cooling

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import shared.ui.common.base.fragment.BaseFragment
import app.common.core.utils.ClickUtils
import app.common.core.utils.StatusBarUtils
import com.cleanup.module.clear.screen.ClearProgressActivity
import com.jj.calendar.flow.R
import com.tencent.mmkv.MMKV
import common.utils.AppUtils
import kotlin.random.Random
import org.jetbrains.anko.internals.AnkoInternals

class CoolingFragment : BaseFragment() {
    override fun getLayoutResId(): Int {
        return R.layout.fragment_clear
    }

    override fun initView() {
        val topLayout = requireView().findViewById<RelativeLayout>(R.id.rl_cool_top)
        StatusBarUtils.apply(requireContext(), topLayout)
        val coolingButton = requireView().findViewById<TextView>(R.id.tv_to_cooling)

        ClickUtils.bindClick(coolingButton, object : ClickUtils.ClickCallback {
            override fun onClick() {
                // Request code 999 must match the check in onActivityResult, which ignores
                // resultCode, so any return from the progress screen re-runs showScore.
                startActivityForResult(AnkoInternals.createIntent(requireActivity(), ClearProgressActivity::class.java, arrayOf()), 999)
            }
        })
    }

    override fun initData() {
        showScore()
    }

    // Within ten minutes of the last optimization the saved score is shown, otherwise a new one is rolled and saved.
    fun showScore() {
        // The window is 600000 ms; a run that ended five minutes earlier gives 300000, which is at
        // most 600000, so the saved score is shown.
        if (System.currentTimeMillis() - AppUtils.getLong("clear_opt_time") <= 1000 * 60 * 10) {
            requireView().findViewById<TextView>(R.id.tv_safe_score).text = MMKV.defaultMMKV().decodeInt("clear_opt_score").toString()
        } else {
            // nextInt(15) yields 0 to 14, so the score falls between 65 and 79.
            val score = Random.nextInt(15) + 65
            AppUtils.put("clear_opt_score", score)
            requireView().findViewById<TextView>(R.id.tv_safe_score).text = score.toString()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999) {
            showScore()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }
}
