/*
 * Swaps two stacked views with a 600 ms slide: the outgoing view moves up by one height while the
 * incoming one rises into place. The animating flag flips at the end of each swap, so successive
 * calls alternate which view leaves. viewList must hold at least two views.
 */
package com.zaldanex.allclass.lib_common.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import java.util.concurrent.atomic.AtomicBoolean

class ViewSwitchAnimator(
        private val viewList: List<View>
) {

    private var animatorSet: AnimatorSet
    private val animating = AtomicBoolean(false)

    init {
        animatorSet = AnimatorSet().apply {
            duration = 600
            interpolator = AccelerateDecelerateInterpolator()
        }
    }

    fun animateSwap() {
        // Ending a running swap fires its onAnimationEnd first, so the flag is already flipped
        // when the views are picked below.
        animatorSet.end()
        // Both moves use the first view's height; with a height of 40 the outgoing view goes from
        // 0 to -40 and the incoming view from 40 to 0.
        val fromValue = viewList[0].height.toFloat()
        val viewA = if (animating.get()) viewList[0] else viewList[1]
        val viewB = if (animating.get()) viewList[1] else viewList[0]
        // Inside apply, animatorSet still names the old set until the assignment completes, which
        // is how duration and interpolator carry over.
        animatorSet = AnimatorSet().apply {
            duration = animatorSet.duration
            interpolator = animatorSet.interpolator
        }
        animatorSet.apply {
            playTogether(ObjectAnimator.ofFloat(viewA, "translationY", 0f, -fromValue), ObjectAnimator.ofFloat(viewB, "translationY", fromValue, 0f))
            addListener(object : AnimatorListenerAdapter() {

                override fun onAnimationStart(animation: Animator?) {
                    ViewUtils.setVisibility(viewA, true)
                    ViewUtils.setVisibility(viewB, true)
                }

                override fun onAnimationEnd(animation: Animator?) {
                    ViewUtils.setVisibility(viewA, false, true)
                    ViewUtils.setVisibility(viewB, true)
                    viewA.translationY = 0f
                    viewB.translationY = 0f
                    animating.set(!animating.get())
                }

            })
        }.start()
    }

    fun cancelAnimation() {
        viewList[0].clearAnimation()
        viewList[1].clearAnimation()
        animatorSet.cancel()
    }

}
