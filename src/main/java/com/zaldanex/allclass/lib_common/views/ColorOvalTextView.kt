/*
 * Draws its text centered inside a filled circle edged by a ring of a second color, measured as a
 * square. onMeasure takes the larger of the text height and a width term, then adds padding and
 * stroke on both sides. onDraw paints a stroke-colored disc, covers it with a smaller solid disc
 * to leave the ring, and then draws the text with the view's own paint. The colors and stroke size
 * are read from XML attributes at construction.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.zaldanex.allclass.lib_common.R

/**
 * 自定义圆形边框颜色View
 */
class ColorOvalTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    var ovalSolidColor: Int = Color.RED

    var ovalTextColor: Int = Color.WHITE

    var ovalStrokeColor: Int = Color.RED

    /**
     * Measured in pixels; it is 4 without XML attributes, but 2 when attributes are given without
     * oval_stroke_size.
     */
    var ovalStrokeSize: Int = 4

    /**
     * Added on each side in onMeasure and added back to the inner radius, which thins the ring by
     * one pixel.
     */
    val padding = 1

    private val textBounds = Rect()
    private val ovalPaint = Paint()

    init {
        // 读取xml中配置的颜色和边框大小
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.ColorOvalTextView)?.apply {
                ovalSolidColor = getColor(R.styleable.ColorOvalTextView_oval_solid_color, Color.RED)
                ovalTextColor = getColor(R.styleable.ColorOvalTextView_oval_text_color, Color.WHITE)
                ovalStrokeColor = getColor(R.styleable.ColorOvalTextView_oval_stroke_color, Color.RED)
                ovalStrokeSize = getDimensionPixelSize(R.styleable.ColorOvalTextView_oval_stroke_size, 2)
                recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        getDrawingRect(textBounds)
        ovalPaint.isAntiAlias = true

        // 1、画出椭圆边框色值
        ovalPaint.color = ovalStrokeColor
        // The outer radius uses only the width, on the assumption that the view is square as
        // onMeasure requests.
        canvas.drawCircle(
            textBounds.centerX().toFloat(),
            textBounds.centerY().toFloat(),
            textBounds.width() / 2f,
            ovalPaint
        )

        // 2、画出椭圆填充色值
        ovalPaint.color = ovalSolidColor
        // Integer math is used here; for example, a width of 40 with a stroke of 4 gives 20 - 4 +
        // 1 = 17, which leaves a 3 px ring.
        canvas.drawCircle(
            textBounds.centerX().toFloat(),
            textBounds.centerY().toFloat(),
            (textBounds.width() / 2 - ovalStrokeSize + padding).toFloat(),
            ovalPaint
        )

        // 3、画出文字色值
        val fontMetrics = paint.fontMetrics
        if (fontMetrics != null) {
            paint.textAlign = Paint.Align.CENTER
            paint.color = ovalTextColor
            // Puts the middle of the font box at the vertical center; for example, top -30 and
            // bottom 8 give (38 / 2) - 8 = 11 below centerY.
            val baseline =
                textBounds.centerY() + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
            // super.onDraw is never called, so the TextView's own text, gravity and drawables are
            // not drawn.
            canvas.drawText(
                text.toString(),
                textBounds.centerX().toFloat(),
                baseline,
                paint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)

        // 测量
        paint.textSize = textSize
        val textWidth = paint.measureText(text.toString())

        val fontMetrics = paint.fontMetrics
        val textHeight = fontMetrics?.run { (bottom - top).toInt() } ?: 0
        // With AT_MOST 200, a text width of 30, a text height of 38 and a stroke of 4, the side is
        // max(38, 30) + 2 + 8 = 48; other modes use the spec size, so EXACTLY 100 gives 110.
        val wrapContentSideSize = textHeight.coerceAtLeast(
            when (modeWidth) {
                MeasureSpec.AT_MOST -> {
                    textWidth.toInt().coerceAtMost(sizeWidth)
                }
                else -> {
                    sizeWidth
                }
            }
        ) + 2 * padding + 2 * ovalStrokeSize
        // Uses the same value for both sides, which ignores the height spec entirely.
        setMeasuredDimension(wrapContentSideSize, wrapContentSideSize)
    }

    fun reset() {

    }
}
