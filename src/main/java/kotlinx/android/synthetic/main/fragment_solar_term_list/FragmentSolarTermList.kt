/*
 * By-id view lookups for the solar-term list screen. refreshLayout also exists in the
 * activity_rili package with the same id and type, so importing both into one file is ambiguous.
 */
package kotlinx.android.synthetic.main.fragment_solar_term_list

import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jj.calendar.flow.R
import kotlinx.android.synthetic.main.FragmentViews
import shared.refresh.layout.RefreshLayout

val Fragment.rl_cloud_top get() = FragmentViews.find<RelativeLayout>(this, R.id.rl_cloud_top)
val Fragment.refreshLayout get() = FragmentViews.find<RefreshLayout>(this, R.id.refreshLayout)
val Fragment.recycler_cloud get() = FragmentViews.find<RecyclerView>(this, R.id.recycler_cloud)
