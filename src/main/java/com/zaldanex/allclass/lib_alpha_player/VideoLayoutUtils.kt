/*
 * Builds new RelativeLayout params for the view from the scale type and sizes and sets them,
 * replacing any it had; ScaleToFill ignores the sizes.
 */
package com.zaldanex.allclass.lib_alpha_player

import android.view.View
import android.widget.RelativeLayout

/** Sizes and places the video's view inside its RelativeLayout parent. */
object VideoLayoutUtils {

    fun applyScaleType(view: View, scaleType: VideoScaleType, layoutWidth: Int, layoutHeight: Int, videoWidth: Int, videoHeight: Int) {
        val params = when (scaleType) {
            VideoScaleType.ScaleToFill -> RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            VideoScaleType.ScaleTopFill -> {
                // The larger ratio covers both sides: a 1000x2000 layout and a 500x500 video give
                // ratios 2 and 4, so the video becomes 2000x2000 with a left margin of -500.
                val scale = maxOf(layoutWidth.toFloat() / videoWidth, layoutHeight.toFloat() / videoHeight)
                val width = (videoWidth * scale).toInt()
                RelativeLayout.LayoutParams(width, (videoHeight * scale).toInt()).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    leftMargin = (layoutWidth - width) / 2
                }
            }
        }
        view.layoutParams = params
    }
}
