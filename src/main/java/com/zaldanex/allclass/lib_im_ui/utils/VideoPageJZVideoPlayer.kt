package com.zaldanex.allclass.lib_im_ui.utils

import android.content.Context
import android.util.AttributeSet

import cn.jzvd.JZVideoPlayerStandard
import cn.jzvd.c_2

import com.zaldanex.allclass.lib_common.helper.ViewUtils

class VideoPageJZVideoPlayer : JZVideoPlayerStandard {
    private val aspectRatio: Float

    override fun A0() {
        super.A0()
    }

    override fun s() {
        super.s()
        e0()
    }

    override fun w0(topPadding: Int, bottomPadding: Int, leftPadding: Int, rightPadding: Int, centerPadding: Int, top: Int, bottom: Int) {
        // Top, bottom and both vertical paddings are pinned to 8, and only the left, right and
        // center values from the caller are kept.
        super.w0(8, 8, leftPadding, rightPadding, centerPadding, 8, 8)
    }

    override fun t0() {
        // States 0, 7 and 6 leave the views untouched; any other state hides them after the next
        // layout pass.
        if (a != 0 && a != 7 && a != 6) {
            // hide the control views and dismiss the popup on the UI thread
            post {
                ViewUtils.setVisibility(l, false, true)
                ViewUtils.setVisibility(k, false, true)
                ViewUtils.setVisibility(e, false, true)
                if (t1 != null) {
                    t1.dismiss()
                }
            }
        }
    }

    override fun z() {
        super.z()
        // Any exception here is printed and swallowed so that it never escapes z().
        try {
            if (c_2.e().b != null) {
                c_2.e().b.i(aspectRatio, aspectRatio)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    constructor(context: Context) : super(context) {
        // Both constructors fix aspectRatio at 1.0f, so i() always receives the same value twice.
        aspectRatio = 1.0f
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        aspectRatio = 1.0f
    }

    fun releaseResources() {
    }
}
