/*
 * Text view that runs a marquee scroll without needing real focus. startMarquee switches
 * ellipsizing to MARQUEE and stopMarquee clears it; each also stores a focused flag.
 */
package com.zaldanex.allclass.lib_common.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : androidx.appcompat.widget.AppCompatTextView(context, attrs, defStyleAttr) {

    private var focused = false

    override fun startMarquee() {
        ellipsize = TextUtils.TruncateAt.MARQUEE
        setFocused(true)
    }

    override fun stopMarquee() {
        // A null ellipsize removes truncation, so the text no longer scrolls.
        ellipsize = null
        setFocused(false)
    }

    // Always reported as focused, whatever setFocused stored
    override fun isFocused(): Boolean {
        return true
    }

    fun setFocused(focused: Boolean) {
        this.focused = focused
    }


    fun release() {

    }
}
