/*
 * Binds each list item's name and date, and highlights the item whose selector flag is set. Each
 * bind sets the background and both text colours in both branches, so a recycled row does not keep
 * an earlier item's highlight.
 */
package com.app.calendar.ui.solarterm

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.calendar.flow.R
import java.text.ParseException
import java.text.SimpleDateFormat
import com.common.utils.ext.date

class SolarTermAdapter () : BaseQuickAdapter<list, BaseViewHolder>(R.layout.activity_solar_term_item){

    override fun convert(holder: BaseViewHolder, item: list) {
        holder.setText(R.id.tv_name, item.name)
        // The raw time text is set first so it remains if parsing fails. A value that parses as
        // yyyy-MM-dd is then replaced with a year-month-day form.
        holder.setText(R.id.tv_time, item.time)
        // 解析时间
        val dateFmt = SimpleDateFormat("yyyy-MM-dd")
        try {
            val date = dateFmt.parse(item.time)
            holder.setText(R.id.tv_time, date.date("yyyy年MM月dd日"))
        } catch (e: ParseException) {
        }
        val bg = holder.getView<View>(R.id.rl_bg)
        if (item.selector) {
            bg.setBackgroundResource(R.drawable.drawable_bg_solarterm)
            holder.setTextColor(R.id.tv_name, context.getColor(R.color.white))
            holder.setTextColor(R.id.tv_time, context.getColor(R.color.white))
        } else {
            bg.background = null
            holder.setTextColor(R.id.tv_name, context.getColor(R.color.gray))
            holder.setTextColor(R.id.tv_time, context.getColor(R.color.gray_666))
        }
    }

}
