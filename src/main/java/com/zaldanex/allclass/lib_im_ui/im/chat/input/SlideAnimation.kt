/*
 * Slides a view up by a pixel offset or back down to translationY 0 over 200 ms with deceleration.
 * The object serves as both the Animation and its own listener, so onVisibilityChange receives
 * offset > 0 at the start and at the end.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.input

import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation

/**
 * 负责 View 的滑入滑出过渡动画
 */
class SlideAnimation(
    private val view: View,
    private val onVisibilityChange: (Boolean) -> Unit
) : Animation(), Animation.AnimationListener {

    private var offset = 0
    private var startTranslationY = 0f

    init {
        duration = 200
        interpolator = DecelerateInterpolator()
    }

    fun slideTo(offset: Int, animate: Boolean = true) {
        if (animate) {
            this.offset = offset
            // Sliding up always starts from 0. Sliding back starts from the current translationY
            // and shrinks it toward 0; for example, -300 at interpolated time 0.5 gives -150.
            this.startTranslationY = if (offset > 0) 0f else view.translationY
            setAnimationListener(this)
            view.startAnimation(this)
        } else {
            // Without animation the final translation is set at once: offset 300 gives -300, an
            // offset of 0 or less gives 0, and the callback fires once.
            this.offset = offset
            view.clearAnimation()
            view.translationY = if (offset > 0) -offset.toFloat() else 0f
            onVisibilityChange(offset > 0)
        }
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        view.translationY = if (offset > 0) {
            // 向上滑出为负数
            -offset * interpolatedTime
        } else {
            // 向下滑入回到 0
            startTranslationY * (1 - interpolatedTime)
        }
    }

    override fun onAnimationStart(animator: Animation?) {
        onVisibilityChange(offset > 0)
    }

    override fun onAnimationEnd(animator: Animation?) {
        view.clearAnimation()
        onVisibilityChange(offset > 0)
    }

    override fun onAnimationRepeat(animator: Animation?) {}
}
