package com.zaldanex.allclass.lib_im_ui.im.avcall.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.tencent.rtmp.ui.TXCloudVideoView
import com.zaldanex.allclass.lib_im_ui.R

/**
 * One user's tile in a call: the video, and the user's avatar and name while the video is off,
 * with a notice over it while the user's picture is withheld.
 */
class TRTCVideoLayout(context: Context) : FrameLayout(context) {
    val videoView = TXCloudVideoView(context)
    val headImg = SimpleDraweeView(context)
    val userNameTv = TextView(context).apply { setTextColor(Color.WHITE) }
    private val noticeTv = TextView(context).apply {
        setText(R.string.videocall_notice)
        setTextColor(Color.WHITE)
        setBackgroundColor(0xCC000000.toInt())
        gravity = Gravity.CENTER
        visibility = View.GONE
    }

    init {
        setBackgroundColor(Color.BLACK)
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(headImg, LayoutParams(AVATAR_SIZE, AVATAR_SIZE, Gravity.CENTER))
        addView(userNameTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        addView(noticeTv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setVideoAvailable(available: Boolean) {
        videoView.visibility = if (available) View.VISIBLE else View.GONE
        headImg.visibility = if (available) View.GONE else View.VISIBLE
    }

    fun setNoticeVisible(visible: Boolean) {
        noticeTv.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        private const val AVATAR_SIZE = 160
    }
}
