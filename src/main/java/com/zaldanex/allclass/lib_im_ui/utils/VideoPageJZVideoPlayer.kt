package com.zaldanex.allclass.lib_im_ui.utils

import android.content.Context
import android.util.AttributeSet

import cn.jzvd.JZVideoPlayerStandard
import cn.jzvd.JZMediaManager

import com.zaldanex.allclass.lib_common.helper.ViewUtils

class VideoPageJZVideoPlayer : JZVideoPlayerStandard {
    private val aspectRatio: Float

    override fun showWifiDialog() {
        super.showWifiDialog()
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        startVideo()
    }

    override fun setAllControlsVisiblity(topPadding: Int, bottomPadding: Int, leftPadding: Int, rightPadding: Int, centerPadding: Int, top: Int, bottom: Int) {
        // Top, bottom and both vertical paddings are pinned to 8, and only the left, right and
        // center values from the caller are kept.
        super.setAllControlsVisiblity(8, 8, leftPadding, rightPadding, centerPadding, 8, 8)
    }

    override fun dissmissControlView() {
        // States 0, 7 and 6 leave the views untouched; any other state hides them after the next
        // layout pass.
        if (currentState != 0 && currentState != 7 && currentState != 6) {
            // hide the control views and dismiss the popup on the UI thread
            post {
                ViewUtils.setVisibility(bottomContainer, false, true)
                ViewUtils.setVisibility(topContainer, false, true)
                ViewUtils.setVisibility(startButton, false, true)
                if (clarityPopWindow != null) {
                    clarityPopWindow.dismiss()
                }
            }
        }
    }

    override fun onPrepared() {
        super.onPrepared()
        // Any exception here is printed and swallowed so that it never escapes onPrepared().
        try {
            if (JZMediaManager.instance().jzMediaInterface != null) {
                JZMediaManager.instance().jzMediaInterface.setVolume(aspectRatio, aspectRatio)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    constructor(context: Context) : super(context) {
        // Both constructors fix aspectRatio at 1.0f, so setVolume() always receives the same value twice.
        aspectRatio = 1.0f
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        aspectRatio = 1.0f
    }

    fun releaseResources() {
    }
}
