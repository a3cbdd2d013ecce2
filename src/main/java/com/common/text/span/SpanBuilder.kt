/*
 * Builds styled text by buffering one pending piece at a time. appendHighlight first flushes any
 * pending piece and then holds the new text. applyPending appends a held piece to the builder,
 * colored if highlighted, and resets the buffer. The last piece reaches the builder only once
 * applyPending is called.
 */
package com.common.text.span

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

class SpanBuilder(val textView: TextView?) {
    var type = -1
    var text: CharSequence = ""
    val builder = SpannableStringBuilder()
    var isCreated = false
    private var highlighted = false

    fun applyPending() {
        if (type != 0) return
        val start = builder.length
        builder.append(text)
        if (highlighted) builder.setSpan(ForegroundColorSpan(HIGHLIGHT), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        type = -1
        text = ""
        highlighted = false
    }

    fun appendHighlight(s: CharSequence) {
        applyPending()
        type = 0
        text = s
        highlighted = true
    }

    companion object {
        private val HIGHLIGHT = Color.parseColor("#FF2F6FE4")
    }
}
