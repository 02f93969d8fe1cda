/*
 * Wraps a given content view in a focusable PopupWindow, taking size, animation style and
 * background color from constructor arguments that default to a transparent, full-width,
 * wrap-height sheet.
 */
package com.zaldanex.allclass.lib_common.views

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.zaldanex.allclass.lib_common.R

open class BottomPopupWindow(
    var popupContentView:View,
    var backgroundColor:Int = ContextCompat.getColor(popupContentView.context, R.color.transparent),
    var popupAnimationStyle:Int = R.style.bottom_pop_anim,
    var popupHeight:Int = -2,
    var popupWidth:Int = -1
): PopupWindow(){
    init {
        contentView = popupContentView
        width = popupWidth
        height = popupHeight
        isFocusable = true
        animationStyle = popupAnimationStyle

        val colorDrawable = ColorDrawable(backgroundColor)
        setBackgroundDrawable(colorDrawable)
    }

}
