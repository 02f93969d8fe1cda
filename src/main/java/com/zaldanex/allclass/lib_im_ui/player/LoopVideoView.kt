/*
 * Plays video muted, restarts it each time it completes and takes no touch input, on top of
 * JZVideoPlayerStandard. onInterceptTouchEvent claims every touch for this view and onTouchEvent
 * then declines it, so child controls never react. Control hiding and control visibility are
 * overridden so only the bottom progress bar can appear, and the volume is zeroed once the media
 * is prepared.
 */
package com.zaldanex.allclass.lib_im_ui.player

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import cn.jzvd.JZVideoPlayerStandard
import cn.jzvd.JZMediaManager

import com.zaldanex.allclass.lib_common.helper.setVisibility

/**
 * Description: 视频播放View，静音且不响应触摸
 */
class LoopVideoView : JZVideoPlayerStandard {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Returning false leaves every touch unconsumed, so it passes back up to the parent.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    /**
     * Returning true keeps child controls such as the start button from ever receiving a touch.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        // Calling startVideo after the base completion handling starts playback again, which makes
        // the video loop.
        startVideo()
    }

    /**
     * Left empty so this view never brings up the network-warning dialog.
     */
    override fun showWifiDialog() {

    }

    override fun dissmissControlView() {
        // Hiding is skipped when currentState is 0, 6 or 7. Otherwise it is posted so it runs on the UI
        // thread after the current work.
        if (currentState != 0 && currentState != 7 && currentState != 6) {
            post {
                bottomContainer.setVisibility(false, true)
                topContainer.setVisibility(false, true)
                startButton.setVisibility(false, true)
                clarityPopWindow?.dismiss()
            }
        }
    }

    override fun setAllControlsVisiblity(thumbImageViewVisibility: Int, topContainerVisibility: Int, bottomContainerVisibility: Int, loadingProgressBarVisibility: Int, bottomProgressBarVisibility: Int, textureViewContainerVisibility: Int, startButtonVisibility: Int) {
        // Every requested visibility is ignored except the bottom progress bar's; all other
        // controls are forced to GONE.
        super.setAllControlsVisiblity(View.GONE, View.GONE, View.GONE, View.GONE, bottomProgressBarVisibility, View.GONE, View.GONE)
    }

    override fun onPrepared() {
        super.onPrepared()
        // 静音播放
        JZMediaManager.instance().jzMediaInterface?.setVolume(0f, 0f)
    }

    fun onLoopCompleted() {
    }
}
