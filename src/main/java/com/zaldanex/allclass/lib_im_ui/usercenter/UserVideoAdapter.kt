/*
 * Shows a user's uploaded videos as a paged list: each row gets a player set to the video's URL,
 * an asynchronously loaded thumbnail and a "more" menu. Tapping play opens the video full screen
 * in the host activity. The menu offers delete (after a confirm dialog) and a VIP-only toggle, and
 * both are handed to the registered VideoActionListener rather than handled here. Pages arrive
 * through updatePageData, which resets the list on the first page and appends on later ones, and
 * pageIndex records the last page applied.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.VideoThumbnailInfo
import com.zaldanex.allclass.lib_common.util.PickerHelper
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.VideoEntity

class UserVideoAdapter() : RecyclerView.Adapter<UserVideoAdapter.VideoViewHolder>() {

    /**
     * Rows in display order; updatePageData is the only place in this adapter that changes it.
     */
    var videoList = mutableListOf<VideoEntity>()
    var pageIndex = 1
    /**
     * Needed for fullscreen playback and to host the dialogs; while null, the more-menu does
     * nothing.
     */
    var activity: Activity? = null
    /**
     * Receives delete and VIP requests; while unset, those menu choices do nothing.
     */
    private var listener: VideoActionListener? = null

    constructor(activity: Activity) : this() {
        this.activity = activity
    }

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = videoList.size

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = videoList[position]
        
        val itemView = holder.itemView
        val jzVideo = itemView.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)
        jzVideo?.let { video ->
            video.thumbImageView.setTag(item.videoUrl)
            video.setUp(item.videoUrl, 0)
            
            video.startButton.setOnClickListener { v ->
                playVideo(item, v)
            }
        }
        
        val url = item.videoUrl
        val targetImageView = itemView.findViewById<JZVideoPlayerStandard>(R.id.jzVideo).thumbImageView
        // The callback can arrive after the view has been rebound to another row, hence the tag
        // check in applyThumbnail.
        PickerHelper.loadVideoThumbnail(url, targetImageView) { info ->
            applyThumbnail(info)
        }
        
        itemView.findViewById<ImageView>(R.id.ivMore).setOnClickListener { view ->
            showMoreMenu(itemView, item, view)
        }
    }

    private fun playVideo(item: VideoEntity, v: View) {
        JZVideoPlayer.startFullscreen(activity, JZVideoPlayerStandard::class.java, item.videoUrl, "")
    }

    private fun applyThumbnail(info: VideoThumbnailInfo) {
        // Only apply the bitmap if the view still shows the same video
        if (info.image?.tag.toString() == info.url) {
            info.image?.setImageBitmap(info.bitmap)
        }
    }

    private fun showMoreMenu(itemView: View, item: VideoEntity, view: View) {
        // The dialogs are shown on the activity's supportFragmentManager, so the activity must be
        // a UserVideoActivity.
        activity?.let {
            var optionsList: ArrayList<OptionSelectEntity> = arrayListOf()
            
            var deleteOption = OptionSelectEntity(
                itemView.context.getString(R.string.albumfragment_delete)
            ) {
                var str = itemView.context.getString(R.string.albumfragment_delete_photo)
                var btn_sure = AppGlobals.appContext.getString(com.zaldanex.allclass.lib_common.R.string.btn_sure)
                var btn_cancel = AppGlobals.appContext.getString(com.zaldanex.allclass.lib_common.R.string.btn_cancel)
                CommonAlertDialog.Builder().withContent(str)
                    .withConfirmAction(btn_sure) {
                        // Runs only on confirm; this callback does not touch videoList, so the row
                        // stays until new data is applied.
                        listener?.deleteVideo(item.videoId)
                    }.withCancelAction(btn_cancel) {
                        true
                    }.build().show((activity as UserVideoActivity).supportFragmentManager, CommonAlertDialog::class.java.name)
            }
            optionsList.add(deleteOption)
            
            var onlyVipOption = OptionSelectEntity(
                itemView.context.getString(R.string.albumfragment_only_vip)
            ) {
                // Sends the flipped value: isVip 0 requests 1, and any other value requests 0. The
                // item itself is not changed here.
                listener?.updateVipStatus(item.videoId, if (item.isVip == 0) 1 else 0)
            }
            optionsList.add(onlyVipOption)

            var dialog = OptionSelectDialog.OptionSelectDialogBuilder()
                .withOptionList(optionsList)
                .build()
            dialog.show((activity as UserVideoActivity).supportFragmentManager, OptionSelectDialog::class.java.name)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_albumvideo_video, parent, false)
        return VideoViewHolder(itemView)
    }

    fun setAdapterClickListener(adapterClickListener: VideoActionListener) {
        listener = adapterClickListener
    }

    interface VideoActionListener {
        fun deleteVideo(videoId: String)
        fun updateVipStatus(videoId: String, vipStatus: Int)
    }

    fun updatePageData(pageData: PageHead<VideoEntity>) {
        // A page index of 1 or less is a fresh load, so old rows are dropped; page 2 onwards
        // appends.
        if (pageData.pindex <= 1) {
            videoList.clear()
        }
        pageIndex = pageData.pindex
        // A null or empty list adds nothing, but the page index is still updated and the list is
        // still redrawn.
        pageData.list?.takeIf { it.isNotEmpty() }?.let {
            videoList.addAll(it)
        }
        notifyDataSetChanged()
    }
}
