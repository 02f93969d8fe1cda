/*
 * Looks up the moment-page views once per holder, so that VideoPageAdapter can bind the player,
 * avatar, like icon and count, and the chat and video labels without repeated searches.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.BaseRecyclerViewHolder
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.utils.VideoPageJZVideoPlayer

class VideoPageViewHolder(rootView: View) : BaseRecyclerViewHolder(rootView){
    var rootView: View? = rootView
    var videoPlayer: VideoPageJZVideoPlayer? = null
    var headView: SimpleDraweeView? = null
    var thumbImg: ImageView? = null
    var thumbNumView: TextView? = null
    var chatView: TextView? = null
    var videoView: TextView? = null
    /**
     * All lookups run against the inflated layout; an id the layout lacks leaves its field null.
     */
    init {
        videoPlayer = rootView.findViewById<VideoPageJZVideoPlayer>(R.id.videoPageJZVideoPage)
        headView = rootView.findViewById<SimpleDraweeView>(R.id.sdHeadView)
        thumbImg = rootView.findViewById<ImageView>(R.id.ivThumbImg)
        thumbNumView = rootView.findViewById<TextView>(R.id.tvThumbNum)
        chatView = rootView.findViewById<TextView>(R.id.tvChat)
        videoView = rootView.findViewById<TextView>(R.id.tvVideo)
    }
}
