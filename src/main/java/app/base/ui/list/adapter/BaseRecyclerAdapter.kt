/*
 * Names a quick adapter typed by item T with plain view holders.
 */
package app.base.ui.list.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

typealias BaseRecyclerAdapter<T> = BaseQuickAdapter<T, BaseViewHolder>
