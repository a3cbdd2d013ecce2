/*
 * Binds each Drawable in the list to an item_app row and has Glide load it into that row's iv_icon
 * ImageView. Glide is tied to the Context passed to the constructor, not to the row's view.
 */
package app.todo.list.main.cooling

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.base.ui.list.adapter.BaseRecyclerAdapter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.calendar.flow.R

class AppAdapter(private val mcontext: Context) :
    BaseRecyclerAdapter<Drawable>(R.layout.item_app) {
    override fun convert(holder: BaseViewHolder, item: Drawable) {
        // The Drawable goes to Glide as the load source.
        Glide.with(mcontext).load(item).into(holder.getView<ImageView>(R.id.iv_icon))
    }
}
