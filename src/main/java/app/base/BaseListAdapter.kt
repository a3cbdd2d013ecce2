/*
 * Names a quick adapter over any item type with plain view holders.
 */
package app.base

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

typealias BaseListAdapter = BaseQuickAdapter<Any, BaseViewHolder>
