/*
 * Shows a paged list of a user's videos, where each row holds an embedded JZVideoPlayerStandard
 * and a tvCheck label. Binding sets up the player with the video URL and sends start-button taps
 * to a fullscreen player. It also asks PickerHelper to load a thumbnail, and applyThumbnail places
 * it only if the image is still tagged with that URL. updatePage resets on the first page, appends
 * later pages and keeps currentPage for the next request.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard

import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.VideoThumbnailInfo
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.util.PickerHelper
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.VideoEntity

class VideoListAdapter : RecyclerView.Adapter<VideoListAdapter.VideoViewHolder>() {

    var videos = mutableListOf<VideoEntity>()
    var currentPage=1

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        return VideoViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_itemview_edituser_video,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = videos.size

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = videos[position]
        holder.itemView.findViewById<TextView?>(R.id.tvCheck).setVisibility(
            item.checkStatus == 0
        )
        holder.itemView.findViewById<JZVideoPlayerStandard?>(R.id.jzVideo)?.apply {
            // applyThumbnail compares against this URL tag, so a late thumbnail for a row that was
            // since rebound to another video is dropped.
            thumbImageView.setTag(item.videoUrl)
            setUp(item.videoUrl, 0)
            // The start button skips inline playback and opens the same URL in a fullscreen player
            // instead.
            startButton.setOnClickListener {
                playVideo(this, item, it)
            }
        }
        PickerHelper.loadVideoThumbnail(item.videoUrl, holder.itemView.findViewById<JZVideoPlayerStandard>(R.id.jzVideo).thumbImageView) {
            applyThumbnail(it)
        }
    }

    fun updatePage(pageData:PageHead<VideoEntity>) {
        // A pindex of 1 or lower clears old videos. For example, pindex 2 appends its list after
        // the rows of page 1, and a null list only updates currentPage and refreshes.
        if (pageData.pindex<=1) {
            videos.clear()
        }
        currentPage=pageData.pindex
        pageData.list?.let {
            videos.addAll(it)
        }
        notifyDataSetChanged()
    }

    private fun playVideo(
        view: JZVideoPlayerStandard,
        item: VideoEntity,
        it: View?,
    ) {
        JZVideoPlayer.startFullscreen(
            view.context,
            JZVideoPlayerStandard::class.java,
            item.videoUrl,
            ""
        )
    }

    private fun applyThumbnail(info: VideoThumbnailInfo) {
        // The bitmap is set only when the image's tag, turned into a string, equals the result's
        // url. A null image or a mismatch leaves the view untouched.
        info.image?.takeIf {
            "${it.tag}" == info.url
        }?.run {
            setImageBitmap(info.bitmap)
        }
    }
}
