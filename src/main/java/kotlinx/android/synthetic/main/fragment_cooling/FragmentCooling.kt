/*
 * Extension properties for the cooling screen's views, each a fresh by-id lookup in the fragment's
 * current root via FragmentViews.find. A read returns null whenever the fragment has no view. The
 * declared widget type must match the layout, or the cast fails at the caller.
 */
package kotlinx.android.synthetic.main.fragment_cooling

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.todo.list.main.cooling.CircleProgressView
import com.jj.calendar.flow.R
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.rl_cool_top get() = FragmentViews.find<RelativeLayout>(this, R.id.rl_cool_top)
val Fragment.tv_to_cooling get() = FragmentViews.find<TextView>(this, R.id.tv_to_cooling)
val Fragment.tv_temp_one get() = FragmentViews.find<TextView>(this, R.id.tv_temp_one)
val Fragment.tv_temp_c get() = FragmentViews.find<TextView>(this, R.id.tv_temp_c)
val Fragment.tv_tem_tip get() = FragmentViews.find<TextView>(this, R.id.tv_tem_tip)
val Fragment.iv_tem get() = FragmentViews.find<ImageView>(this, R.id.iv_tem)
val Fragment.circle_progress get() = FragmentViews.find<CircleProgressView>(this, R.id.circle_progress)
