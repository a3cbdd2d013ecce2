/*
 * Single-choice list of language names that reports taps with the position and the name. setItems
 * checks position 1, the second entry, and scrolls to it.
 */
package com.feature.translator.translate.photo

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.ListView
import com.model.language.entity.Language

class WheelView(context: Context, attrs: AttributeSet?) : ListView(context, attrs) {
    interface OnWheelViewListener {
        fun onSelected(selectedIndex: Int, item: String?)
    }

    init {
        choiceMode = CHOICE_MODE_SINGLE
    }

    fun setItems(items: List<Language>) {
        adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, items.map { it.name })
        setItemChecked(1, true)
        setSelection(1)
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        // The reported position indexes the list passed to setItems, because the adapter keeps its
        // order.
        setOnItemClickListener { _, _, position, _ -> listener.onSelected(position, adapter.getItem(position) as String?) }
    }
}
