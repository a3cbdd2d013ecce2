/*
 * Draws a round-capped ring arc starting at 135 degrees. A background arc has a sweep that follows
 * progress, and a foreground arc covers progressValue percent of it. The color setters redraw at
 * once. The stroke is 12 dp, and the arc rectangle is inset by half the stroke so the ring stays
 * inside the view.
 */
package app.todo.list.main.cooling

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CircleProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var animating = false
    val mode = 1
    var progress = 100f
    val startAngle = 135f
    val endAngle = 405f
    var animator: ValueAnimator? = null
    val animDuration = 1000
    var progressValue = 0f
    private val bgPaint = ringPaint()
    private val progressPaint = ringPaint()
    private val rect = RectF()

    private fun ringPaint() = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 12 * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
    }

    fun setBackgroundCircleColor(color: Int) {
        bgPaint.color = color
        invalidate()
    }

    fun setProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val half = bgPaint.strokeWidth / 2
        rect.set(half, half, width - half, height - half)
        // Example: progress 75 sweeps 270 degrees and ends at 405. A progressValue of 50 then
        // draws 135 degrees of foreground.
        val sweep = progress * 3.6f
        canvas.drawArc(rect, startAngle, sweep, false, bgPaint)
        canvas.drawArc(rect, startAngle, sweep * progressValue.coerceIn(0f, 100f) / 100, false, progressPaint)
    }
}
