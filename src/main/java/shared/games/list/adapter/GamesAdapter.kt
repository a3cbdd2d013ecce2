/*
 * Lists content and answer pairs, showing the answer only on the row at selectedPosition, so -1
 * hides every answer; take_photo clicks go to the item-child click listener.
 */
package shared.games.list.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.calendar.flow.R
import com.qacsdr.vsrewffs.iyuesks.BrainsBean

class GamesAdapter : BaseQuickAdapter<BrainsBean, BaseViewHolder>(R.layout.item_games) {
    var selectedPosition = -1

    init {
        addChildClickViewIds(R.id.take_photo)
    }

    override fun convert(holder: BaseViewHolder, item: BrainsBean) {
        holder.setText(R.id.tv_content, item.content)
        holder.setText(R.id.tv_answer, item.answer)
        holder.setGone(R.id.tv_answer, holder.layoutPosition != selectedPosition)
    }
}
