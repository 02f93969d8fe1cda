/*
 * Draws header, body and footer bars side by side, each as a percent of the view height. While
 * started, a runnable re-posts itself every frameMillis, advancing phase and redrawing, which
 * rotates the body bars one place per frame. stop, or detaching from the window, cancels the
 * runnable and resets the rotation.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.voiceWaveView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Bars of a voice wave: fixed header bars, body bars that rise and fall while started, and fixed
 * footer bars, each given as a height in percent of the view.
 */
class VoiceWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val headers = ArrayList<Int>()
    private val bodies = ArrayList<Int>()
    private val footers = ArrayList<Int>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFFF5B5B") }
    private var frameMillis = 150L
    private var phase = 0
    private var running = false
    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            phase++
            invalidate()
            postDelayed(this, frameMillis)
        }
    }

    fun clear() {
        headers.clear(); bodies.clear(); footers.clear()
        invalidate()
    }

    fun setDuration(millis: Long) {
        // Floored at 16 ms; for example, 5 becomes 16.
        frameMillis = millis.coerceAtLeast(16)
    }

    fun addHeader(percent: Int) { headers += percent }

    fun addBody(percent: Int) { bodies += percent }

    fun addFooter(percent: Int) { footers += percent }

    fun start() {
        // Keeps a second call from starting a second tick chain.
        if (running) return
        running = true
        post(tick)
    }

    fun stop() {
        running = false
        removeCallbacks(tick)
        phase = 0
        invalidate()
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // Body bars are rotated left by phase: [10, 20, 30] with phase 1 draws [20, 30, 10].
        val bars = headers + bodies.indices.map { bodies[(it + phase) % bodies.size] } + footers
        if (bars.isEmpty()) return
        // Each bar gets an equal slot and is drawn half the slot wide, centred in the slot and
        // vertically. Width 300 with 6 bars gives slots of 50 and bars 25 wide, starting 12.5 into
        // their slots.
        val slot = width.toFloat() / bars.size
        bars.forEachIndexed { i, percent ->
            val h = height * percent.coerceIn(0, 100) / 100f
            val left = i * slot + slot / 4
            canvas.drawRect(left, (height - h) / 2, left + slot / 2, (height + h) / 2, paint)
        }
    }
}
