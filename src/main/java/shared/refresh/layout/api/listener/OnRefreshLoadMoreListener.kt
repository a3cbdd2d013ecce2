/*
 * Refresh callbacks. OnRefreshListener is a fun interface, so a lambda can serve as one, while
 * load-more needs both methods.
 */
package shared.refresh.layout.api.listener

import shared.refresh.layout.api.core.RefreshLayoutRef

fun interface OnRefreshListener {
    fun onRefresh(refreshLayout: RefreshLayoutRef)
}

interface OnRefreshLoadMoreListener : OnRefreshListener {
    fun onLoadMore(refreshLayout: RefreshLayoutRef)
}
