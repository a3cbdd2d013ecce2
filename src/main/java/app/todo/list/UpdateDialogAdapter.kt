/*
 * Renders each UpdateDialog as an item_update_dialog row, showing its text and one of two
 * indicator images chosen by its completion flag.
 */
package app.todo.list

import android.content.Context

import app.base.BaseListAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.calendar.flow.R

class UpdateDialogAdapter(mcontext : Context):BaseListAdapter(R.layout.item_update_dialog){
    override fun convert(holder: BaseViewHolder, item: Any) {
        val updateData = item as UpdateDialog
        holder.setText(R.id.tvUpdateSuccess, updateData.content)

        // Each branch sets both indicators, so a recycled row drops the previous item's state.
        if(!updateData.isComplete) {
            holder.setVisible(R.id.ivYesIndicator, true)
            holder.setGone(R.id.ivNoIndicator, true)
        }else{
            holder.setGone(R.id.ivYesIndicator, true)
            holder.setVisible(R.id.ivNoIndicator, true)
        }
    }
}
