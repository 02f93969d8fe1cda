package com.zaldanex.allclass.lib_im_ui.player

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import cn.jzvd.JZVideoPlayerStandard
import cn.jzvd.c_2

import com.zaldanex.allclass.lib_common.helper.setVisibility

/**
 * Description: 视频播放View，静音且不响应触摸
 */
class LoopVideoView : JZVideoPlayerStandard {

    /**
     * Only the two-argument constructor exists, so the view can be inflated from XML but not
     * created with a context alone.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Returning false means this view never consumes a touch, so events fall through to views
     * behind it.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    /**
     * Intercepting every event keeps all touches away from the child controls.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    override fun s() {
        super.s()
        e0()
    }

    /**
     * The empty body keeps the base implementation from running.
     */
    override fun A0() {

    }

    override fun t0() {
        // Hiding is skipped when a is 0, 6 or 7. Otherwise it is posted so it runs on the UI
        // thread after the current work.
        if (a != 0 && a != 7 && a != 6) {
            post {
                l.setVisibility(false, true)
                k.setVisibility(false, true)
                e.setVisibility(false, true)
                t1?.dismiss()
            }
        }
    }

    override fun w0(thumbImageViewVisibility: Int, topContainerVisibility: Int, bottomContainerVisibility: Int, loadingProgressBarVisibility: Int, bottomProgressBarVisibility: Int, textureViewContainerVisibility: Int, startButtonVisibility: Int) {
        // Every visibility except the bottom progress bar is forced to GONE, whatever the caller
        // asked for.
        super.w0(View.GONE, View.GONE, View.GONE, View.GONE, bottomProgressBarVisibility, View.GONE, View.GONE)
    }

    override fun z() {
        super.z()
        // 静音播放
        c_2.e().b?.i(0f, 0f)
    }

    fun onLoopCompleted() {
    }
}
