/*
 * Draws behind its children a rounded rectangle filled with a horizontal gradient, then a smaller
 * rounded rectangle in a solid color on top, leaving only a gradient ring of border width. The
 * colors, radius and border width are read once from XML attributes, each defaulting to 0. Because
 * the fields are public and mutable, a change shows on the next draw.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.LinearLayout

import com.zaldanex.allclass.lib_common.R

/**
 * 支持渐变色描边的LinearLayout
 */
class GradBorderLinearLayout : LinearLayout {
    /**
     * Thickness of the gradient ring in pixels; it is how far the inner fill is inset on each
     * side.
     */
    var borderWith = 0
    var linearGradient: LinearGradient? = null
    var bounds: Rect = Rect()
    var paint: Paint = Paint()
    var startColor = 0
    var endColor = 0
    var fillColor = 0
    var radius = 0

    /**
     * Overloads for code and XML inflation; both reach the three-argument constructor with
     * defStyleAttr 0.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.GradBorderLinearLayout, 0, 0)
        startColor = a.getColor(R.styleable.GradBorderLinearLayout_startColor, 0)
        endColor = a.getColor(R.styleable.GradBorderLinearLayout_endColor, 0)
        fillColor = a.getColor(R.styleable.GradBorderLinearLayout_solidColor, 0)
        radius = a.getDimensionPixelSize(R.styleable.GradBorderLinearLayout_radius, 0)
        borderWith = a.getDimensionPixelSize(R.styleable.GradBorderLinearLayout_borderWitdh, 0)
        paint.isAntiAlias = true
        // A ViewGroup skips onDraw unless told it draws, and the border is drawn there.
        setWillNotDraw(false)
    }

    /**
     * A ViewGroup's onDraw runs before its children are drawn, so both shapes sit behind the
     * children.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        getDrawingRect(bounds)
        paint.style = Paint.Style.FILL
        // The gradient runs along the top edge from left to right, going from endColor at the left
        // to startColor at the right, and MIRROR reflects it beyond those ends.
        linearGradient = LinearGradient(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.top.toFloat(), endColor, startColor, Shader.TileMode.MIRROR)
        paint.shader = linearGradient
        val rectF = RectF(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat())
        canvas?.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
        // The shader is cleared so that the plain fill color takes effect; with the shader still
        // set, the inner rectangle would repeat the gradient.
        paint.color = fillColor
        paint.shader = null
        // For example, with bounds 200×80 and borderWith 4, the inner rectangle is 4..196 by
        // 4..76; it reuses the outer radius, so the ring's inner corners follow the same curve.
        rectF.inset(borderWith.toFloat(), borderWith.toFloat())
        canvas?.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
    }
}
