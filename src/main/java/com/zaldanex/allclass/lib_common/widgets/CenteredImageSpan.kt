/*
 * Draws a bitmap inline with text and centres it vertically on the text line. getDrawable sets the
 * bounds to width and height when both are positive and otherwise to the intrinsic size. getSize
 * uses those bounds to report the span's width and to rewrite the line's font metrics, and draw
 * moves the canvas so the image's middle meets the middle of the glyphs.
 */
package com.zaldanex.allclass.lib_common.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class CenteredImageSpan(
    context: Context,
    bitmap: Bitmap,
    verticalAlignment: Int,
    private val width: Int,
    private val height: Int
) : ImageSpan(context, bitmap, verticalAlignment) {
    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // Reading drawable calls getDrawable, so the bounds are set again before drawing.
        val drawable = drawable
        canvas.save()
        val paintFmi = paint.fontMetricsInt
        // Text middle is the average of baseline+descent and baseline+ascent, minus half the image
        // height; e.g. y=100, ascent=-40, descent=10, bottom=20 gives 85-10=75, so the image spans
        // 75..95, centred on 85.
        val transY = (y + paintFmi.descent + y + paintFmi.ascent) / 2 - drawable.bounds.bottom / 2
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getDrawable(): Drawable {
        val drawable = super.getDrawable()
        if (width > 0 && height > 0) {
            drawable.setBounds(0, 0, width, height)
        } else {
            val rect = Rect(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawable.bounds = rect
        }
        return drawable
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // Bounds start at 0, so rect.right is the image width returned below.
        val drawable: Drawable = drawable
        val rect: Rect = drawable.bounds
        if (fm != null) {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.bottom - fmPaint.top
            val drHeight = rect.bottom - rect.top
            val centerY = drHeight / 2
            // Example: fontHeight 40 and image height 20 give centerY 10 and quarters of 10, so
            // top becomes -20 and bottom 0.
            val fontAscent = fontHeight / 4
            val fontDescent = fontHeight / 4

            val top: Int = -(centerY + fontAscent)
            val bottom = centerY - fontDescent

            fm.ascent = top
            fm.top = top
            fm.bottom = bottom
            fm.descent = bottom
        }
        return rect.right
    }
}
