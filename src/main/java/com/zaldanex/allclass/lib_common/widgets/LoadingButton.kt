/*
 * Button-like frame holding an inflated label and a loading image. Text, color, size and enabled
 * state are read from attributes into public fields during init and copied onto the label once;
 * assigning those fields later does not change the label. startLoading and stopLoading show or
 * hide the image, start or clear its animation, and turn clicking off during loading.
 */
package com.zaldanex.allclass.lib_common.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.helper.setVisibility

class LoadingButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var text: String? = null

    var textColor: ColorStateList? = null
    var textSize: Int = 0

    var enable = true

    init {
        // Must come first, since every later step looks up btn_text in the inflated layout.
        inflate(context, R.layout.view_loading_button, this)
        applyAttributes(context, attrs)

        // Runs after applyAttributes so lb_enable, defaulting to true, decides the initial state.
        setEnabled(enable)
        findViewById<TextView>(R.id.btn_text).text = text
        textColor?.run {
            findViewById<TextView>(R.id.btn_text).setTextColor(this)
        }
        // 0 means lb_text_size was not given, so the layout's own size stays; the value is already
        // in pixels.
        if (textSize != 0) {
            findViewById<TextView>(R.id.btn_text)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }
    }

    /**
     * Mirrors the state onto the label so its state-dependent styling follows the button.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<TextView>(R.id.btn_text).isEnabled = enabled
    }

    /**
     * With no attributes, the defaults stay: null text, no color or size, enabled.
     */
    private fun applyAttributes(context: Context?, attributeSet: AttributeSet?) {
        if (attributeSet == null || context == null) {
            return
        }
        context.obtainStyledAttributes(attributeSet, R.styleable.LoadingButtonView)?.run {
            text = getString(R.styleable.LoadingButtonView_lb_text)
            textColor = getColorStateList(R.styleable.LoadingButtonView_lb_text_color)
            textSize = getDimensionPixelSize(R.styleable.LoadingButtonView_lb_text_size, 0)
            enable = getBoolean(R.styleable.LoadingButtonView_lb_enable, true)
            recycle()
        }
    }

    /**
     * isClickable false stops the frame from taking clicks until stopLoading sets it back.
     */
    fun startLoading() {
        isClickable = false
        findViewById<ImageView>(R.id.iv_loading)?.run {
            setVisibility(true)
            startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_btn_loading))
        }
    }

    fun stopLoading() {
        isClickable = true
        findViewById<ImageView>(R.id.iv_loading)?.run {
            setVisibility(false)
            clearAnimation()
        }
    }

    fun release() {

    }
}
