/*
 * Extension properties that fetch the calendar screen's views from a fragment by id through
 * FragmentViews.find. Nothing is cached, so every read repeats the lookup in the fragment's
 * current view. A read yields null before onCreateView and after the view is destroyed.
 */
package kotlinx.android.synthetic.main.activity_rili

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jj.calendar.flow.R
import kotlinx.android.synthetic.main.FragmentViews
import shared.calendar.view.core.CalendarView
import shared.refresh.layout.RefreshLayout

val Fragment.iv_today get() = FragmentViews.find<ImageView>(this, R.id.iv_today)
val Fragment.iv_setting get() = FragmentViews.find<ImageView>(this, R.id.iv_setting)
val Fragment.tv_title get() = FragmentViews.find<TextView>(this, R.id.tv_title)
val Fragment.tv_lunarDay get() = FragmentViews.find<TextView>(this, R.id.tv_lunarDay)
val Fragment.tv_attributes get() = FragmentViews.find<TextView>(this, R.id.tv_attributes)
val Fragment.rl_calendar_top get() = FragmentViews.find<RelativeLayout>(this, R.id.rl_calendar_top)
/**
 * DateSelectedCallback imports this property to move the calendar to a chosen date.
 */
val Fragment.calendarView get() = FragmentViews.find<CalendarView>(this, R.id.calendarView)
val Fragment.rcv_games get() = FragmentViews.find<RecyclerView>(this, R.id.rcv_games)
val Fragment.refreshLayout get() = FragmentViews.find<RefreshLayout>(this, R.id.refreshLayout)
