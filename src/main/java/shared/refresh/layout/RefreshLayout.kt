/*
 * Pull-to-refresh container around its first child. A vertical drag is taken from the child only
 * when the child cannot scroll further that way, and the child follows at half the drag. On
 * release, a pull beyond 60dp starts a refresh (down) or a load-more (up). refreshing and loading
 * allow one operation at a time until finishRefresh or finishLoadMore clears them.
 */
package shared.refresh.layout

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import shared.refresh.layout.api.core.RefreshLayoutRef
import shared.refresh.layout.api.listener.OnRefreshListener
import shared.refresh.layout.api.listener.OnRefreshLoadMoreListener

class RefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), RefreshLayoutRef {
    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnRefreshLoadMoreListener? = null
    private var refreshing = false
    private var loading = false
    private var enableLoadMore = true
    private var downY = 0f
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private val trigger = resources.displayMetrics.density * 60

    fun setOnRefreshListener(listener: OnRefreshListener) {
        refreshListener = listener
    }

    /**
     * One object serves both roles, replacing any listener set through setOnRefreshListener.
     */
    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener) {
        refreshListener = listener
        loadMoreListener = listener
    }

    fun setEnableLoadMore(enabled: Boolean) {
        enableLoadMore = enabled
    }

    fun finishRefresh() {
        refreshing = false
    }

    fun finishLoadMore() {
        loading = false
    }

    /**
     * Returns false and calls nothing while either operation is running or no listener is set.
     */
    fun autoRefresh(): Boolean {
        if (refreshing || loading || refreshListener == null) return false
        refreshing = true
        refreshListener?.onRefresh(this)
        return true
    }

    fun autoLoadMore(): Boolean {
        if (!enableLoadMore || refreshing || loading || loadMoreListener == null) return false
        loading = true
        loadMoreListener?.onLoadMore(this)
        return true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downY = ev.y
        val dy = ev.y - downY
        val child = getChildAt(0) ?: return false
        // Positive dy is a downward drag. It must exceed the touch slop while the child is at its
        // top, or, for an upward drag, at its bottom.
        return ev.actionMasked == MotionEvent.ACTION_MOVE &&
                (dy > slop && !child.canScrollVertically(-1) || dy < -slop && !child.canScrollVertically(1))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val dy = ev.y - downY
        // Any event other than a move, cancel included, snaps the child back.
        getChildAt(0)?.translationY = if (ev.actionMasked == MotionEvent.ACTION_MOVE) dy / 2 else 0f
        if (ev.actionMasked == MotionEvent.ACTION_UP) {
            // trigger is 60 * density px, so at density 2 it is 120, and releasing after a 130 px
            // downward drag calls autoRefresh.
            if (dy > trigger) autoRefresh() else if (dy < -trigger) autoLoadMore()
        }
        return true
    }
}
