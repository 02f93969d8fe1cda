/*
 * Recolors a drawable in place, handling gradient, shape and plain color drawables and leaving
 * other types unchanged.
 */
package com.zaldanex.allclass.lib_common.helper

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import androidx.annotation.ColorInt

/**
 * 一个设置drawable颜色的方法，避免setBackgroundColor时，影响其他引用同一drawable并且希望保持原来颜色的视图。
 */
fun Drawable.setDrawableColor(@ColorInt color: Int) {
    // mutate() gives this drawable its own state, so drawables sharing the same resource keep
    // their color.
    val myDrawable = mutate()
    when (myDrawable) {
        is GradientDrawable -> {
            myDrawable.setColor(color)
        }
        is ShapeDrawable -> {
            myDrawable.paint.color = color
        }
        is ColorDrawable -> {
            myDrawable.color = color
        }
    }
}
