/*
 * Draws an arc that starts at twelve o'clock and sweeps through the share of a full circle held in
 * fraction. setTime drives fraction with a linear animator from the share of time already spent up
 * to 1. Each update redraws the view and calls the finish listener once fraction reaches 1.
 */
package com.zaldanex.allclass.lib_common.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/** A ring that fills over a given time and tells its listener when it is full. */
class TimerCircle @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6 * resources.displayMetrics.density
        color = Color.parseColor("#FFFF5B5B")
    }
    private val bounds = RectF()
    /**
     * Ranges from 0, an empty ring, to 1, a full ring.
     */
    private var fraction = 0f
    private var animator: ValueAnimator? = null
    private var finishListener: (() -> Unit)? = null

    fun setFinishListenter(listener: () -> Unit) {
        finishListener = listener
    }

    /**
     * Runs the ring for totalMillis, starting as if totalMillis - remainingMillis had passed; 0 and
     * 0 stop it and empty it.
     */
    fun setTime(totalMillis: Int, remainingMillis: Int) {
        // Any running animation is dropped first, so only one animator ever writes fraction.
        animator?.cancel()
        animator = null
        if (totalMillis <= 0) {
            fraction = 0f
            invalidate()
            return
        }
        // This is the share of time already spent. A total of 60000 with 15000 remaining gives 1 -
        // 0.25 = 0.75, so the ring starts three-quarters full and fills over 15 seconds.
        val start = 1f - remainingMillis.coerceIn(0, totalMillis).toFloat() / totalMillis
        animator = ValueAnimator.ofFloat(start, 1f).apply {
            // A remaining time of 0 gives a zero-length animation that jumps straight to full.
            duration = remainingMillis.toLong().coerceAtLeast(0)
            interpolator = LinearInterpolator()
            addUpdateListener {
                fraction = it.animatedValue as Float
                invalidate()
                if (fraction >= 1f) finishListener?.invoke()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops further updates and listener calls once the view leaves its window.
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // A stroke straddles its path, so insetting by half its width keeps the whole ring inside
        // the view.
        val inset = paint.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(bounds, -90f, 360f * fraction, false, paint)
    }
}
