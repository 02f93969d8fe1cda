/*
 * Stacks two text views, a top number and a bottom title, configured from XML attributes at
 * construction. applyAttributes reads the bottom text, both colors, the top text size and the gap
 * into fields, then init applies them to the inflated children. Later changes go through
 * setTopText, which writes the top view directly.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaldanex.allclass.lib_common.R

class TopBottomTypeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private var text: String? = null
    private var topTextColor: ColorStateList? = null
    private var bottomTextColor: ColorStateList? = null
    private var topTextSize: Int = 0
    private var bottomTextSize: Int = 0
    private var topBottomGap: Int = 0

    init {
        View.inflate(context, R.layout.view_top_bottom_text_view, this)
        applyAttributes(context, attrs)
        getText()?.let {
            findViewById<TextView>(R.id.tv_title).text = it
        }
        // The gap becomes the title's top margin; zero keeps the layout's margin.
        findViewById<TextView>(R.id.tv_title)?.let { tv ->
            if (topBottomGap != 0) {
                val lp: ConstraintLayout.LayoutParams =
                    tv.layoutParams as ConstraintLayout.LayoutParams
                lp.topMargin = topBottomGap
                tv.layoutParams = lp
            }
        }

        topTextColor?.let {
            findViewById<TextView>(R.id.tv_num).setTextColor(it)
        }
        // getDimensionPixelSize already yields pixels, so the size is set in px to avoid a second
        // scaling; zero means not given.
        if (topTextSize != 0) {
            findViewById<TextView>(R.id.tv_num)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize.toFloat())
        }
        bottomTextColor?.let {
            findViewById<TextView>(R.id.tv_title).setTextColor(it)
        }
        if (bottomTextSize != 0) {
            findViewById<TextView>(R.id.tv_title)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTextSize.toFloat())
        }

    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        // Without an attribute set every field keeps its default: null text and colors, and zero
        // sizes and gap.
        attrs?.let { a ->

            context.obtainStyledAttributes(a, R.styleable.TopBottomTypeTextView)?.let { it ->
                setText(it.getString(R.styleable.TopBottomTypeTextView_tbt_bottom_text))
                topTextColor =
                    it.getColorStateList(R.styleable.TopBottomTypeTextView_tbt_top_text_color)
                bottomTextColor =
                    it.getColorStateList(R.styleable.TopBottomTypeTextView_tbt_bottom_text_color)

                topTextSize =
                    it.getDimensionPixelSize(R.styleable.TopBottomTypeTextView_tbt_top_text_size, 0)
                topBottomGap = it.getDimensionPixelSize(
                    R.styleable.TopBottomTypeTextView_tbt_top_bottom_gap,
                    0
                )
                it.recycle()
            }

        }
    }

    fun getText(): String? {
        return text
    }

    /**
     * Only stores the value; tv_title reads it once during init, so a later call does not change
     * what is shown.
     */
    fun setText(text: String?) {
        this.text = text
    }

    /**
     * Writes the top view directly; the value is not kept in a field.
     */
    fun setTopText(text: String) {
        this.findViewById<TextView>(R.id.tv_num)?.text = text
    }


}
