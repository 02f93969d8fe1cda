/*
 * Places children left to right in rows and starts a new row when the next child plus the
 * horizontal gap would pass the row's usable width. onMeasure rebuilds the shared lines list on
 * every pass, measuring each child and packing it into Line objects. onLayout then walks those
 * same lines, so it relies on the measure pass that came before it. Gaps and flags are set to dp
 * defaults and then overridden from XML attributes in init. In single-line mode, measuring stops
 * at the first child that overflows and the view's width becomes the first row's width.
 */
package com.zaldanex.allclass.lib_common.widgets

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RadioGroup
import com.zaldanex.allclass.lib_common.R

class FlowLayout(context: Context, attrs: AttributeSet) : RadioGroup(context, attrs) {



    private var horizontalGap = 0

    private var verticalGap = 0

    fun notifyCallBack(isAllNull: Boolean) {
        if (null != callBack) {
            callBack!!.onChanged(isAllNull)
        }
    }

    /**
     * Scales by display density and truncates, e.g. 10dp at density 2.0 gives 20px.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        val r = context.resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.displayMetrics).toInt()
    }



    /**
     * When true, onMeasure stops after the first row and layoutChildren adds no leftover width.
     */
    private var singleLineWrap = false

    /**
     * Pixels taken only from the first row's width; later rows get the full measured width.
     */
    private var maxWidthReserved = 0



    var callBack: CallBack? = null

    private fun initDefaults(context: Context) {
        horizontalGap = dpToPx(context, H_GAP_DEFAULT_DP.toFloat())
        verticalGap = dpToPx(context, V_GAP_DEFAULT_DP.toFloat())
    }

    fun reset() {

    }

    /**
     * The field's current value is passed as the default, so the dp defaults from initDefaults
     * stay if an attribute can't be read.
     */
    private fun applyAttribute(attr: Int, a: TypedArray) {
        if (attr == R.styleable.FlowLayout_fl_horizontalChildGap) {
            horizontalGap = a.getDimensionPixelOffset(attr, horizontalGap)
        } else if (attr == R.styleable.FlowLayout_fl_verticalChildGap) {
            verticalGap = a.getDimensionPixelOffset(attr, verticalGap)
        } else if (attr == R.styleable.FlowLayout_fl_isDistributionWhiteSpacing) {
            distributionWhiteSpacing = a.getBoolean(attr, distributionWhiteSpacing)
        } else if (attr == R.styleable.FlowLayout_fl_isSingleLineWrapWidth) {
            singleLineWrap = a.getBoolean(attr, singleLineWrap)
        } else if (attr == R.styleable.FlowLayout_fl_maxWidthReservedSpace) {
            maxWidthReserved = a.getDimensionPixelOffset(attr, maxWidthReserved)
        }
    }


    interface CallBack {
        fun onChanged(isAllNull: Boolean)
    }


    private val lines: MutableList<Line> = ArrayList()

    /**
     * When true, every row except the last stretches its children to fill the row's leftover
     * width.
     */
    private var distributionWhiteSpacing = true


    /**
     * A row of children; maxWidth is the given width minus horizontal padding.
     */
    inner class Line(mWidth: Int) {

        private val children: MutableList<View> = ArrayList()

        private var width = 0

        private var trialWidth = 0

        var height = 0

        private val maxWidth: Int

        /**
         * Stores the would-be row width in trialWidth and returns true when it overflows; only a
         * non-empty row adds the gap. E.g. width 100, gap 10, child 50 and maxWidth 150 give 160,
         * so the child is refused.
         */
        private fun canFit(childWidth: Int): Boolean {
            trialWidth = childWidth + if (children.size == 0) width else width + horizontalGap
            return trialWidth > maxWidth
        }

        /**
         * Commits the trialWidth that canFit just computed, so the two must run in this order. A
         * child wider than maxWidth is refused even by an empty row.
         */
        fun tryAddChild(child: View): Boolean {
            if (canFit(child.measuredWidth)) {
                return false
            }
            children.add(child)
            width = trialWidth
            height = if (height < child.measuredHeight) child.measuredHeight else height
            return true
        }

    
        fun layoutChildren(isHorizontal: Boolean, paddingTop: Int) {
            val childCount = children.size
            if (childCount == 0) return
            var startPosition = paddingLeft
            // Leftover width is split evenly with integer division; e.g. maxWidth 300, width 250
            // and 2 children give 25 extra px each.
            val remainWidth = if (singleLineWrap) 0 else (maxWidth - width) / childCount
            for (i in 0 until childCount) {
                val child = children[i]
                var childWidth = child.measuredWidth
                val childHeight = child.measuredHeight
                if (isHorizontal) {
                    childWidth += remainWidth
                    // 重新设置布局参数
                    child.layoutParams.width = childWidth
                    // The child is measured again at EXACTLY the widened size so its content fits
                    // the new width.
                    if (remainWidth > 0) {
                        // 重新测量每个孩子的尺寸
                        child.measure(
                            MeasureSpec.makeMeasureSpec(
                                childWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY))
                    }
                }
                // 垂直居中
                val top = ((height - childHeight) / 2.0 + 0.5).toInt() + paddingTop
                // 布局一个孩子
                child.layout(
                    startPosition,
                    top,
                    startPosition + childWidth,
                    childHeight + top)
                startPosition += childWidth + horizontalGap
            }
        }


        fun getChildren(): List<View> {
            return children
        }

        fun getWidth(): Int {
            return width
        }

        fun setWidth(width: Int) {
            this.width = width
        }

        init {
            maxWidth = mWidth - paddingLeft - paddingRight
        }
    }

    /**
     * Rows come from the last onMeasure; each is placed below the previous one's height plus
     * verticalGap, and the last row is never stretched.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val size = lines.size
        var top = paddingTop
        if (size > 0) {
            for (i in 0 until size) {
                val line = lines[i]
                if (distributionWhiteSpacing && i != size - 1) {
                    line.layoutChildren(true, top)
                } else {
                    line.layoutChildren(false, top)
                }
                top += line.height + verticalGap
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val mWidth = MeasureSpec.getSize(widthMeasureSpec)
        val mHeight = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // Clearing first keeps rows from a previous measure pass from being laid out twice.
        lines.clear()
        var currentLine = Line(mWidth - maxWidthReserved)
        val childCount = childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
                if (!currentLine.tryAddChild(child)) {
                    // In single-line mode the overflowing child and all later ones get no row and
                    // are not laid out.
                    if (singleLineWrap) {
                        break
                    }
                    lines.add(currentLine)
                    currentLine = Line(mWidth)
                    currentLine.tryAddChild(child)
                }
            }
        }
        // Appends the row still being filled, which the loop never adds itself.
        if (!lines.contains(currentLine)) {
            lines.add(currentLine)
        }
        val lineCount = lines.size
        // Row heights plus a gap between rows, e.g. three rows of 40 with gap 10 give 140.
        var totalHeight = 0
        if (lineCount > 0) {
            for (i in 0 until lineCount) {
                totalHeight += lines[i].height
                /* 如果是最后一行就不需要再添加间距 */if (i != lineCount - 1) {
                    totalHeight += verticalGap
                }
            }
        }
        // Height is taken as given under EXACTLY; otherwise it is the content height plus vertical
        // padding.
        setMeasuredDimension(
            if (singleLineWrap && lines.isNotEmpty() && null != lines[0]) lines[0].getWidth() else mWidth,
            if (heightMode == MeasureSpec.EXACTLY) mHeight else totalHeight + paddingTop + paddingBottom)
    }


    /**
     * Returns null when no measure pass has built any rows.
     */
    fun getFirstLineViews(): List<View?>? {
        return if (lines.size > 0) lines[0].getChildren() else null
    }

    /**
     * Iterates only the attributes present in the AttributeSet, then recycles the array.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.FlowLayout)
        var attr: Int
        var i = 0
        val size = array.indexCount
        if (size > 0) {
            do {
                attr = array.getIndex(i++)
                applyAttribute(attr, array)
            } while (i < size)
        }
        array.recycle()
    }

    companion object {
        private const val H_GAP_DEFAULT_DP = 10
        private const val V_GAP_DEFAULT_DP = 10
    }

    /**
     * Defaults are set before attributes are read, so XML values win.
     */
    init {
        initDefaults(context)
        readAttributes(context, attrs)
    }
}
