/*
 * Keeps zoom and pan in a ZoomableController whose fields only code in this module can set, and
 * applies them in onDraw by transforming the canvas around the drawee's own drawing. Each touch
 * event goes to both a ScaleGestureDetector and a GestureDetector. Each gesture that changes the
 * state clamps the translation, then invalidates so the next draw shows it.
 */
package com.zaldanex.allclass.lib_baseimage.fresco.zoomable

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.facebook.drawee.view.SimpleDraweeView
import kotlin.jvm.JvmOverloads

/**
 * A picture that pinches to zoom (up to four times), drags while zoomed and springs back to its
 * whole size on a double tap.
 */
class ZoomableDraweeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SimpleDraweeView(context, attrs) {

    /** How far the picture is zoomed and moved. */
    class ZoomableController {
        /**
         * 1 means no zoom; onScale keeps it within 1..MAX_SCALE.
         */
        var scaleFactor = 1f
            internal set
        var translateX = 0f
            internal set
        var translateY = 0f
            internal set
    }

    val zoomableController = ZoomableController()

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The detector's factor is relative to the previous scale event, so it multiplies the
            // current scale: 2 times 1.5 gives 3, and 3 times 1.5 is held at 4.
            zoomableController.scaleFactor = (zoomableController.scaleFactor * detector.scaleFactor).coerceIn(1f, MAX_SCALE)
            clampTranslation()
            invalidate()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // At scale 1 there is no room to move, so the scroll is left unhandled.
            if (zoomableController.scaleFactor <= 1f) return false
            // distanceX is the old position minus the new one, so subtracting moves the picture
            // with the finger.
            zoomableController.translateX -= distanceX
            zoomableController.translateY -= distanceY
            clampTranslation()
            invalidate()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            zoomableController.scaleFactor = 1f
            // With the scale back at 1 the clamp range is zero, so this also resets both
            // translations to 0.
            clampTranslation()
            invalidate()
            return true
        }
    })

    fun setIsLongpressEnabled(enabled: Boolean) {
        gestureDetector.setIsLongpressEnabled(enabled)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // Returning true for every event keeps the rest of each gesture coming to this view.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate(zoomableController.translateX, zoomableController.translateY)
        // The translate comes before the scale about the centre, so the pan is applied in screen
        // pixels and is not itself scaled.
        canvas.scale(zoomableController.scaleFactor, zoomableController.scaleFactor, width / 2f, height / 2f)
        super.onDraw(canvas)
        canvas.restore()
    }

    /** Keeps the zoomed picture covering the view: it moves at most by what the zoom added. */
    private fun clampTranslation() {
        // A 1000-pixel-wide view at scale 2 is drawn 2000 wide, so it may move up to 500 each way.
        val maxX = width * (zoomableController.scaleFactor - 1) / 2
        val maxY = height * (zoomableController.scaleFactor - 1) / 2
        zoomableController.translateX = zoomableController.translateX.coerceIn(-maxX, maxX)
        zoomableController.translateY = zoomableController.translateY.coerceIn(-maxY, maxY)
    }

    private companion object {
        const val MAX_SCALE = 4f
    }
}
