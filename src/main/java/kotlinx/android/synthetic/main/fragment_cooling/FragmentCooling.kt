package kotlinx.android.synthetic.main.fragment_cooling

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.todo.list.main.cooling.CircleProgressView
import com.jj.calendar.flow.R

val Fragment.rl_cool_top get() = requireView().findViewById<RelativeLayout>(R.id.rl_cool_top)
val Fragment.tv_to_cooling get() = requireView().findViewById<TextView>(R.id.tv_to_cooling)
val Fragment.tv_temp_one get() = requireView().findViewById<TextView>(R.id.tv_temp_one)
val Fragment.tv_temp_c get() = requireView().findViewById<TextView>(R.id.tv_temp_c)
val Fragment.tv_tem_tip get() = requireView().findViewById<TextView>(R.id.tv_tem_tip)
val Fragment.iv_tem get() = requireView().findViewById<ImageView>(R.id.iv_tem)
val Fragment.circle_progress get() = requireView().findViewById<CircleProgressView>(R.id.circle_progress)
