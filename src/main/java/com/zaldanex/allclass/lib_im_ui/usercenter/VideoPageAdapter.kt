/*
 * Drives a full-screen, one-item-per-page moment feed in which only the page at playingPosition
 * starts its video on bind. When play moves that index, the new page is rebound. Liking flips the
 * item's local count and state, repaints the icon, and posts a UIThumbLikeEvent on RxBus. Chat and
 * avatar taps build an ActionEntity with a prepared parameter object and hand it to
 * AppGlobals.routeParser, and the video label asks IMCoreModule for a video call.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.jzvd.JZVideoPlayer
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_basecore.view.BaseRecyclerAdapter
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.beans.event.UIThumbLikeEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity

/**
 * Paged moment feed. The page in view plays its video; each item has like, chat, video-call and
 * profile actions.
 */
class VideoPageAdapter(videoPageListEntityList: List<MixMomentEntity>) : BaseRecyclerAdapter<MixMomentEntity, VideoPageViewHolder>(videoPageListEntityList) {

    /** The page that plays. A page bound ahead of a swipe shows its cover until the swipe settles on it. */
    var playingPosition = 0

    /**
     * Only the newly chosen page is rebound; calling with the current index does nothing, so a
     * playing video is not restarted. Example: from 0, play(1) sets 1 and rebinds page 1, which
     * then starts.
     */
    fun play(position: Int) {
        if (position != playingPosition) {
            playingPosition = position
            notifyItemChanged(position)
        }
    }

    override fun createViewHolder(): VideoPageViewHolder {
        var itemView = getViewByRes(R.layout.layout_itemview_videopage)
        return VideoPageViewHolder(itemView)
    }

    override fun bindViewHolder(holder: VideoPageViewHolder?, item: MixMomentEntity, position: Int) {
        var itemView = holder?.itemView
        // Makes each page fill the parent's height, so one item fills the screen.
        itemView?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT

        if (holder != null && itemView != null) {
            holder.videoPlayer?.let { it ->
                it.thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                // This setting is applied through the player class, not this instance, so it
                // reaches other players as well.
                JZVideoPlayer.setVideoImageDisplayType(2)
                it.setUp(item.momentVideoUrl, 2)
                // Pages bound ahead of a swipe are set up but left on their cover.
                if (position == playingPosition) it.startVideo()
                ImageLoader.loadInto(it.thumbImageView, item.videoCover)
            }

            ImageLoader.loadInto(holder.headView, item.headImg)
            // Holders are reused, so the like icon and count are always redrawn from the item.
            updateLikeState(holder.thumbImg, holder.thumbNumView, item)

            holder.thumbImg?.setOnClickListener {
                onLikeClick(holder, item, it)
            }

            holder.chatView?.setOnClickListener {
                routeToChat(itemView, item, it)
            }

            holder.videoView?.setOnClickListener {
                openUserProfile(item, it)
            }

            holder.headView?.setOnClickListener {
                routeToUserPage(itemView, item, it)
            }
        }
    }

    private fun routeToChat(itemView: View, item: MixMomentEntity, it: View) {
        var context = itemView.context
        val actionEntity = ActionEntity()
        actionEntity.id = ActionIds.chatId()
        // Instantiate the route parameter through its no-arg constructor
        val clz = SimpleChatEntity::class.java
        val declaredConstructor = clz.getDeclaredConstructor()
        // Allows construction even if the no-arg constructor is not public.
        declaredConstructor.isAccessible = true
        val param = declaredConstructor.newInstance() as Any
        actionEntity.param = param
        (param as SimpleChatEntity).apply {
            userId = item.targetUserId
            title = item.nickName
            headImg = item.headImg
        }
        if (context != null) {
            // routeParser must be set before any tap, because the non-null assertion throws
            // otherwise.
            AppGlobals.routeParser!!.parserRouteAction(context, actionEntity)
        }
    }

    private fun onLikeClick(holder: VideoPageViewHolder, item: MixMomentEntity, it: View) {
        toggleLike(holder.thumbImg, holder.thumbNumView, item)
    }

    private fun routeToUserPage(itemView: View, item: MixMomentEntity, it: View) {
        var context = itemView.context
        val actionEntity = ActionEntity()
        actionEntity.id = ActionIds.userPageId()
        // Instantiate the route parameter through its no-arg constructor
        val clz = UserEntity::class.java
        val declaredConstructor = clz.getDeclaredConstructor()
        declaredConstructor.isAccessible = true
        val param = declaredConstructor.newInstance() as Any
        actionEntity.param = param
        (param as UserEntity).apply {
            userId = item.targetUserId.toString()
            nickName = item.nickName
            headImg = item.headImg
        }
        if (context != null) {
            AppGlobals.routeParser!!.parserRouteAction(context, actionEntity)
        }
    }

    private fun openUserProfile(item: MixMomentEntity, it: View) {
        // Builds the callee from the item and asks IMCoreModule to start a video call; no routing
        // is involved.
        IMCoreModule.instance.requestVideoCall(
            UserEntity().apply {
                userId = item.targetUserId
                nickName = item.nickName
                headImg = item.headImg
            }
        )
    }

    private fun toggleLike(thumbImg: ImageView?, thumbNumView: TextView?, item: MixMomentEntity) {
        // Action 2 undoes a like and action 1 adds one. Example: liked with 5 likes gives 4 likes,
        // unliked, action 2; unliked with 0 likes gives 1 like, liked, action 1.
        val thumbAction = if (item.isLike == 1) 2 else 1
        if (item.isLike == 1) {
            // The count is never taken below zero.
            if (item.likeNum > 0) {
                item.likeNum--
            }
        } else {
            item.likeNum++
        }
        item.isLike = if (item.isLike == 1) 0 else 1
        updateLikeState(thumbImg, thumbNumView, item)
        // The event is posted after the local change, carrying the item's cid and the action code.
        RxBus.post(UIThumbLikeEvent(item.cid, thumbAction))
    }

    private fun updateLikeState(thumbImg: ImageView?, thumbNumView: TextView?, item: MixMomentEntity) {
        // Any isLike above zero is drawn as liked.
        thumbImg?.setImageResource(
            if (item.isLike > 0) R.drawable.ic_moment_thumb_like else R.drawable.ic_moment_thumb_white
        )
        thumbNumView?.text = item.likeNum.toString()
        thumbNumView?.setTextColor(
            ContextCompat.getColor(
                AppGlobals.appContext,
                if (item.isLike > 0) R.color.moment_like else R.color.white
            )
        )
    }
}
