/*
 * List adapter that binds PhotoInfo items into item_photo rows: Glide loads each photo path into
 * iv_img, and the iv_selected icon shows whether item.selected is set.
 */
package app.camera.permission

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvevio.kekscsr.translate.photo.PhotoInfo
import com.jj.calendar.flow.R

class PhotoAdapter(var mcontext: Context) : BaseQuickAdapter<PhotoInfo, BaseViewHolder>(R.layout.item_photo) {
    init {
        // Registers iv_selected so taps on it go to the adapter's child-click listener, not only
        // to the row click.
        addChildClickViewIds(R.id.iv_selected)
    }

    override fun convert(holder: BaseViewHolder, item: PhotoInfo) {
        val imageView = holder.getView<ImageView>(R.id.iv_img)
        Glide.with(mcontext).load(item.path).into(imageView)
        if(item.selected) {
            holder.setImageResource(R.id.iv_selected, R.mipmap.icon_red_selected)
        } else {
            holder.setImageResource(R.id.iv_selected, R.mipmap.icon_red_select)
        }
    }
}
