/*
 * Shows a paged list of video greetings, setting up a video player per cell with greetContent as
 * the video URL. Tapping start plays full-screen through activity. Thumbnails load asynchronously,
 * and each bitmap is applied only if the image view's tag still matches the URL it was requested
 * for. Rows with greetStatus 0 get the greet_check label. The more icon opens a confirmation
 * dialog whose confirm action passes the greet id to the delete listener. updatePageData clears
 * the list on page index 1 or lower and appends later pages.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.configgreet

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.VideoThumbnailInfo
import com.zaldanex.allclass.lib_common.util.PickerHelper
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.ConfigGreetActivity

/**
 * 配置招呼-video
 * @property entities MutableList<ConfigGreetEntity>
 * @property clickListener VideoGreetDeleteListener?
 * @property activity Activity?
 * @property pageIndex Int
 */
class VideoGreetAdapter() : RecyclerView.Adapter<VideoGreetAdapter.VideoViewHolder>() {
    /**
     * Backing list. Direct edits need a notify call.
     */
    var entities: MutableList<ConfigGreetEntity> = ArrayList()
    private var clickListener: VideoGreetDeleteListener? = null
    interface VideoGreetDeleteListener{
        fun onGreetDeleted(greetId: String)
    }
    /**
     * Last page index given to updatePageData, starting at 1.
     */
    var pageIndex = 1
    /**
     * Used for full-screen playback and cast to ConfigGreetActivity for the delete dialog, so it
     * must be that type before either happens.
     */
    var activity: Activity? = null

    constructor(activity: Activity) : this() {
        this.activity = activity
    }

    fun setAdapterClickListener(adapterClickListener: VideoGreetDeleteListener) {
        clickListener = adapterClickListener
    }

    override fun getItemCount(): Int {
        return entities.size
    }

    /**
     * 主要设置界面中的数据，内容，点击等事件监听
     * @param holder VideoViewHolder
     * @param position Int position -> index ItemView
     */
    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        //先获取数据
        val entity: ConfigGreetEntity = entities[position]
        val itemView = holder.itemView
        val jzVideoPlayerStandard = itemView.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)
        if (jzVideoPlayerStandard != null) {
            // The URL in the tag marks which entity this thumbnail view belongs to, which
            // applyThumbnail checks later.
            jzVideoPlayerStandard.thumbImageView.tag = entity.greetContent
            jzVideoPlayerStandard.setUp(entity.greetContent, 0)
            // Replaces the start button's handler, so tapping start always goes to playVideo.
            jzVideoPlayerStandard.startButton.setOnClickListener {
                playVideo(entity, it)
            }
        }
        //获取视频的thumbnail
        var thumbUrl = entity.greetContent
        val thumbImageView =
                itemView.findViewById<JZVideoPlayerStandard>(R.id.jzVideo).thumbImageView
        // The callback can arrive after this cell has been recycled and rebound, which is why
        // applyThumbnail compares tags.
        PickerHelper.loadVideoThumbnail(thumbUrl, thumbImageView) {
            applyThumbnail(it)
        }
        //页面上设置审核
        val tvCheck = itemView.findViewById<TextView>(R.id.tvCheck)
        // Empty text for any status other than 0 clears a label left from a previous binding.
        tvCheck.text = if (entity.greetStatus == 0) itemView.context.getString(R.string.greet_check) else ""
        //更多按钮点击弹出删除提示
        itemView.findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            showDeleteDialog(itemView, entity, it)
        }
    }

    /**
     * 创建ItemView
     * @param parent ViewGroup
     * @param viewType Int
     * @return VideoViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.layout_itemview_greetvideo, parent, false)
        return VideoViewHolder(view)
    }

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    /**
     * 更新分页数据
     * @param pageData PageHead<ConfigGreetEntity>
     */
    fun updatePageData(pageData: PageHead<ConfigGreetEntity>) {
        // For example, 4 rows plus page 3 with 2 items gives 6 rows, while page 1 with 2 items
        // gives 2.
        if (pageData.pindex <= 1) {
            //刷新，清空
            entities.clear()
        }
        pageIndex = pageData.pindex
        if (pageData.list != null) {
            entities.addAll(pageData.list!!)
        }
        notifyDataSetChanged()
    }

    private fun playVideo(entity: ConfigGreetEntity, it: View) {
        // Plays the same greetContent URL in a full-screen player with an empty title.
        JZVideoPlayer.startFullscreen(activity, JZVideoPlayerStandard::class.java, entity.greetContent, "")
    }

    private fun applyThumbnail(it: VideoThumbnailInfo) {
        // If the view was bound to URL A, then rebound to B before A's bitmap arrived, the tag
        // reads B and A's bitmap is dropped.
        if(it.image?.tag.toString() == it.url) {
            it.image?.setImageBitmap(it.bitmap)
        }
    }


    /**
     * 显示删除视频的提示
     */
    private fun showDeleteDialog(itemView: View, entity: ConfigGreetEntity, view: View) {
        val dialog = CommonAlertDialog.Builder()
                .withContent(itemView.context.getString(R.string.greet_delete_video))
                .withGravity(Gravity.CENTER)
                .withCancelAction(AppGlobals.appContext.getString(com.zaldanex.allclass.lib_common.R.string.btn_cancel), { return@withCancelAction true })
                .withConfirmAction(AppGlobals.appContext.getString(com.zaldanex.allclass.lib_common.R.string.btn_sure), { clickListener?.onGreetDeleted(entity.greetId) })
                .build()
        dialog.show((activity as ConfigGreetActivity).supportFragmentManager, CommonAlertDialog::class.java.name)
    }
}
