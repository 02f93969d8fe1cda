/*
 * Moves a view from wherever it is when the animation starts to a target point over 200 ms with
 * deceleration. It sets the view's x and y itself on each frame, so the position stays after the
 * animation ends. animateTo sets the target and starts the animation on that view, and
 * stopAnimation clears it.
 */
package com.zaldanex.allclass.lib_im_ui.home.waitcall

import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation

class DragEdgeAnim(private val animView: View): Animation() {

    private var startX = 0F
    private var startY = 0F

    private var endX = 0F
    private var endY = 0F

    init {
        duration = 200
        interpolator = DecelerateInterpolator()
    }

    fun animateTo(endX: Float, endY: Float){
        this@DragEdgeAnim.endX = endX
        this@DragEdgeAnim.endY = endY
        animView.startAnimation(this@DragEdgeAnim)
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        // The start point is read on the first frame, so any drag before animateTo is picked up.
        // For example, a start of 40, an end of 600 and a time of 0.5 put x at 320.
        if(interpolatedTime == 0F){
            startX = animView.x
            startY = animView.y
        }
        animView.x = startX + (endX - startX) * interpolatedTime
        animView.y = startY + interpolatedTime * (endY - startY)
    }

    fun stopAnimation(){
        animView.clearAnimation()
    }

}
