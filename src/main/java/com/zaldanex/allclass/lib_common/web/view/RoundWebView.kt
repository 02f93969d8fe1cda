/*
 * Clips all of the WebView's drawing to a rounded-rectangle path built from the stored radii.
 * Drawing stays unclipped while every radius is zero.
 */
package com.zaldanex.allclass.lib_common.web.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.webkit.WebView
import kotlin.jvm.JvmOverloads

/** A WebView whose corners can be rounded; onAttach runs each time it is attached to a window. */
open class RoundWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /**
     * Holds four x/y radius pairs in pixels, in the order Path.addRoundRect expects. All are zero
     * until setCornerRadius is called.
     */
    private val radii = FloatArray(8)
    private val clip = Path()

    /** The corner radii in dp, clockwise from the top left. */
    fun setCornerRadius(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        val density = resources.displayMetrics.density
        floatArrayOf(topLeft, topRight, bottomRight, bottomLeft).forEachIndexed { i, radius ->
            radii[i * 2] = radius * density
            radii[i * 2 + 1] = radius * density
        }
        invalidate()
    }

    open fun onAttach() {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onAttach()
    }

    override fun draw(canvas: Canvas) {
        if (radii.all { it == 0f }) {
            super.draw(canvas)
            return
        }
        clip.reset()
        // The canvas is shifted by the scroll offset, so the rectangle is placed at scrollX and
        // scrollY to cover what is on screen.
        clip.addRoundRect(RectF(scrollX.toFloat(), scrollY.toFloat(), (scrollX + width).toFloat(), (scrollY + height).toFloat()), radii, Path.Direction.CW)
        // The save and restore pair keeps the clip from outliving this draw.
        canvas.save()
        canvas.clipPath(clip)
        super.draw(canvas)
        canvas.restore()
    }
}
