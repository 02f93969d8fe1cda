/*
 * Shows a paged list of user moments in a RecyclerView, binding each MixMomentEntity to one
 * inflated item layout with author info, text, like state and either up to three image covers or a
 * single video player. Pages arrive through updatePage, which either replaces or extends the
 * backing list before a full refresh. Taps are turned into ActionEntity routes handed to
 * AppGlobals.routeParser for profile and image preview, while delete is reported outward through
 * AdapterClickListener. The routed actions need the Context passed to the secondary constructor.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.ImageShowIntent
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.beans.VideoThumbnailInfo
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.util.PickerHelper
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.view.UserComInfoView
import com.zaldanex.allclass.lib_utils.DensityUtils

class MomentAdapter() : RecyclerView.Adapter<MomentAdapter.MomentViewHolder>() {

    /**
     * Stays null when the no-argument constructor is used, and then profile and image preview taps
     * do nothing.
     */
    private var context: Context? = null
    private val moments = mutableListOf<MixMomentEntity>()
    /**
     * Holds the pindex of the most recent page given to updatePage, so callers can work out which
     * page to request next.
     */
    var pageIndex=1
    /**
     * Only the delete option in showMoreOptions calls this listener, and a missing listener makes
     * that option a no-op.
     */
    private var clickListener: AdapterClickListener? = null

    constructor(context: Context) : this() {
        this.context = context
    }

    interface AdapterClickListener {
        /**
         * Receives the cid of the moment whose delete option was picked.
         */
        fun onDelete(cid: Int)
    }
    class MomentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setAdapterClickListener(adapterClickListener: AdapterClickListener) {
        clickListener = adapterClickListener
    }

    private fun onLikeClick(entity: MixMomentEntity) {
    }

    private fun onEntityChanged(entity: MixMomentEntity) {
    }

    /**
     * Builds a user-page route whose UserEntity is filled with the moment author's id, nickname
     * and avatar.
     */
    private fun openUserProfile(entity: MixMomentEntity) {
        // Open user profile
        val action = ActionEntity().apply {
            id = ActionIds.userPageId()
            // The no-argument constructor is made accessible and called by reflection, then the
            // fields are assigned on the new instance.
            param = UserEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }
                .newInstance().apply {
                    userId = entity.targetUserId
                    nickName = entity.nickName
                    headImg = entity.headImg
                }
        }
        context?.let {
            // The double-bang throws if no route parser has been installed on AppGlobals.
            AppGlobals.routeParser!!.parserRouteAction(it, action)
        }
    }

/**
 * Shows a one-entry option dialog whose delete entry passes the moment's cid to the click
 * listener.
 */
private fun showMoreOptions(itemView: View,entity: MixMomentEntity,view: View) {
    val deleteOption=itemView.context.getString(R.string.delete)
    val  selectedOnOptionsList:ArrayList<OptionSelectEntity> = arrayListOf(
        OptionSelectEntity(deleteOption) {
            clickListener?.onDelete(entity.cid)
        }
    )
    OptionSelectDialog.OptionSelectDialogBuilder()
        .withOptionList(selectedOnOptionsList).build().let {
            it.showDialog(
                (itemView.context as MyDynamicActivity).supportFragmentManager,
                OptionSelectDialog::class.java.getName()
            )
        }
}

    /**
     * Routes to the image preview, starting at the tapped cover index, and does nothing when the
     * moment has no image list.
     */
    private fun openImagePreview(mixMomentEntity: MixMomentEntity?, position: Int) {
        // Open image preview using the provided MixMomentEntity and position
        mixMomentEntity?.imgList?.let {
            // Use the image list for preview
            val action = ActionEntity().apply {
                id = ActionIds.imagePreviewId()
                param = ImageShowIntent::class.java.getDeclaredConstructor().apply { isAccessible = true }
                    .newInstance().apply {
                        imagePosition = position
                        // Copies the image strings into a new ArrayList, so the preview gets its
                        // own list and not the entity's.
                        imageList = ArrayList<String>().apply {
                            addAll(it)
                        }
                    }
            }
            context?.let {
                AppGlobals.routeParser!!.parserRouteAction(it, action)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MomentViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_itemview_dynamic, parent, false)
        return MomentViewHolder(itemView)
    }
    fun updatePage( pageData: PageHead<MixMomentEntity>){
        // A pindex of 1 or less starts over, while later pages append; for example, page 1 with 10
        // items leaves 10 rows and page 2 with 10 more leaves 20.
        if(pageData.pindex<=1)moments.clear()
        pageIndex=pageData.pindex
        // A null page list adds nothing, but the refresh below still runs.
        moments.addAll(pageData.list?: mutableListOf())
      notifyDataSetChanged()

    }
    override fun onBindViewHolder(holder: MomentViewHolder, position: Int) {
        // Bind data to views
        val entity = moments[position]
        val itemView = holder.itemView
        itemView.apply {
            ImageLoader.loadInto(findViewById<SimpleDraweeView>(R.id.user_photo), entity.headImg)
            // Set other views' data
            findViewById<TextView>(R.id.user_name)?.text = entity.nickName
            // hideAll runs first so that badges left from a recycled row are cleared before the
            // flags for this entity are applied.
            findViewById<UserComInfoView>(R.id.userComInfo)
                ?.hideAll()
                ?.setSexAge(entity.gender, entity.userAge)
                ?.setVip(entity.isVip > 0)
                ?.setGodness(entity.userLabel == 2)
                ?.setNewUser(entity.userLabel == 1)
                ?.setImmortal(entity.userLabel == 3)
                ?.setLevel(entity.gender, entity.userLevel)
            findViewById<TextView>(R.id.moment_content)?.text =
                entity.momentContent ?: ("" as CharSequence)
            findViewById<TextView>(R.id.moment_content)?.setVisibility(!entity.momentContent.isNullOrEmpty())
            findViewById<TextView>(R.id.moment_time)?.text = entity.pubTime ?: ("" as CharSequence)
            findViewById<TextView>(R.id.moment_thumbsup_num)?.text = "${entity.likeNum}"
            // Any isLike above zero shows the liked icon, and the count colour below follows the
            // same test.
            findViewById<ImageView>(R.id.moment_thumbsup_image)?.setImageResource(if (entity.isLike>0) R.drawable.ic_moment_thumb_like else R.drawable.ic_moment_thumb_gray)
            findViewById<TextView>(R.id.moment_thumbsup_num)?.setTextColor(ContextCompat.getColor(context, if (entity.isLike>0) R.color.moment_like else R.color.gray_9a9696))

            // Media binding happens before the listeners are set, and it sets its own cover and
            // player listeners.
            bindMedia(entity, holder.itemView)
            // Set click listeners
            findViewById<SimpleDraweeView>(R.id.user_photo)?.setOnClickListener {
                openUserProfile(entity)
            }
            findViewById<ImageView>(R.id.moment_thumbsup_image)?.setOnClickListener {
                onLikeClick(entity)
            }
            (itemView.findViewById<ImageView>(R.id.ivMore)).setVisibility(true)
            findViewById<ImageView>(R.id.ivMore).setOnClickListener {
                showMoreOptions(itemView, entity, it)
            }
        }
    }

    override fun getItemCount(): Int {
        return moments.size
    }

    private fun bindMedia(entity: MixMomentEntity, view: View?) {
        view?.run {
            findViewById<LinearLayout>(R.id.moment_imgOrVideoview).setVisibility(
                entity.imgList.isNullOrEmpty() && entity.videoList.isNullOrEmpty()
            )

            // Images take priority, and the video list is used only when there are no images.
            val mediaList: List<String>? =
                if (entity.imgList.isNullOrEmpty() != true) entity.imgList else entity.videoList
            val mediaCount = mediaList?.size ?: 0
            findViewById<LinearLayout>(R.id.moment_imgOrVideoview).setVisibility(mediaCount > 0)
            if (mediaCount > 0) {
                val screenWidth =
                    DensityUtils.getScreenWidth(AppGlobals.appContext) - DensityUtils.dip2px(context, 90f)
                findViewById<LinearLayout>(R.id.moment_imgOrVideoview)?.layoutParams?.apply {
                    height = screenWidth / mediaCount
                    width = screenWidth
                }
                // With no video URL the images branch runs, showing one cover per item up to
                // three; items after the third are not shown.
                if (entity.videoUrl.isNullOrEmpty()) {
                    findViewById<JZVideoPlayerStandard>(R.id.jzVideo).setVisibility(false)
                    findViewById<SimpleDraweeView>(R.id.moment_coverOne).setVisibility(mediaCount > 0)
                    findViewById<SimpleDraweeView>(R.id.moment_coverTwo).setVisibility(mediaCount > 1)
                    findViewById<SimpleDraweeView>(R.id.moment_coverThree).setVisibility(mediaCount > 2)

                    // Load media into the cover views
                    mediaList?.takeIf { it.isNotEmpty() }?.let {
                        if (it.size > 0) ImageLoader.loadInto(
                            findViewById<SimpleDraweeView>(R.id.moment_coverOne),
                            it[0]
                        )
                        if (it.size > 1) ImageLoader.loadInto(
                            findViewById<SimpleDraweeView>(R.id.moment_coverTwo),
                            it[1]
                        )
                        if (it.size > 2) ImageLoader.loadInto(
                            findViewById<SimpleDraweeView>(R.id.moment_coverThree),
                            it[2]
                        )
                    }
                    // Set click listeners on covers
                    findViewById<SimpleDraweeView>(R.id.moment_coverOne).setOnClickListener { openImagePreview(entity, 0) }
                    findViewById<SimpleDraweeView>(R.id.moment_coverTwo).setOnClickListener { openImagePreview(entity, 1) }
                    findViewById<SimpleDraweeView>(R.id.moment_coverThree).setOnClickListener {
                        openImagePreview(entity, 2)
                    }
                } else {
                    // The player is set up only when the video URL is present and the media list
                    // holds exactly one entry. Otherwise the covers and the player stay hidden in
                    // this branch.
                    findViewById<SimpleDraweeView>(R.id.moment_coverOne).setVisibility(false)
                    findViewById<SimpleDraweeView>(R.id.moment_coverTwo).setVisibility(false)
                    findViewById<SimpleDraweeView>(R.id.moment_coverThree).setVisibility(false)
                    findViewById<JZVideoPlayerStandard>(R.id.jzVideo).setVisibility(false)
                    if (entity.videoUrl.isNullOrEmpty() != true && mediaList?.size==1) {
                        findViewById<SimpleDraweeView>(R.id.moment_coverOne).setVisibility(false)
                        findViewById<JZVideoPlayerStandard>(R.id.jzVideo).setVisibility(!entity.videoUrl.isNullOrEmpty())
                        if (entity.videoUrl.isNullOrEmpty() != true) {
                            // The player is bound to the URL only after its visibility has been
                            // set.
                            bindVideo(entity.videoUrl ?: "", this)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets up the player for the URL, tags the thumbnail view with that URL and starts an async
     * thumbnail load that is checked against the tag later.
     */
    private fun bindVideo(videoUrl: String,view: View) {
        view.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.apply {
            // The tag marks which URL this thumbnail view currently belongs to; setThumbnail
            // compares against it when the load finishes.
            thumbImageView.tag=videoUrl
            setUp(videoUrl, 0)
            // Opens the video in fullscreen on click
            startButton.setOnClickListener {
                JZVideoPlayer.startFullscreen(context, JZVideoPlayerStandard::class.java, videoUrl, "")
            }
        }
        // Load and display thumbnail
        view.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.apply {

            // The callback can fire after the row has been rebound, which is why the result goes
            // through setThumbnail rather than being set directly.
            PickerHelper.loadVideoThumbnail(
                videoUrl, thumbImageView
            ){
                setThumbnail(it)
            }
        }
    }
    private fun setThumbnail(thumbnailInfo: VideoThumbnailInfo) {
        // Only show the thumbnail if the view is still bound to the same url
        val thumbImageView: ImageView? = thumbnailInfo.image
        // If the view was recycled for another video, its tag holds the newer URL, so the
        // comparison fails and the late bitmap is dropped.
        if(thumbImageView?.tag.toString()==thumbnailInfo.url) {
            thumbImageView?.setImageBitmap(thumbnailInfo.bitmap)
        }
    }
}
