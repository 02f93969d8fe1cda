/*
 * Binds one MixMomentEntity moment into a recycled list row: avatar, name, user badges, text,
 * time, like state and an area with up to three cover images or a video player. setView reads the
 * bound data, fills each widget and then calls setThumbStatus, setVideoUrl and
 * updateImageOrVideoView. Every listener is set again on each bind. Taps on the avatar, the covers
 * and the more button build an ActionEntity whose param is made through a no-arg constructor, and
 * pass it to AppGlobals.routeParser. Like and accost taps post RxBus events.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard

import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.ImageShowIntent
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.beans.event.UIDynamicAccostEvent
import com.zaldanex.allclass.lib_common.beans.event.UIThumbLikeEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.PickerHelper
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.view.UserComInfoView
import com.zaldanex.allclass.lib_utils.DensityUtils

@RvItem(id = 3, spanCount = 1)
class BlockDynamicItemView(context: Context, fm: FragmentManager, parent: ViewGroup) : BaseRvItemView(context, fm, parent) {

    /**
     * Nothing is cached here; setView looks up each view with findViewById on every bind.
     */
    override fun initView(context: Context?, convertView: View?) {
    }

    override fun setView() {
        // If the data is not a MixMomentEntity or the row has no view yet, nothing is bound and
        // old content stays.
        val mixMomentEntity = data as? MixMomentEntity ?: return
        val view = view ?: return
        // accost 1 shows only the accost icon and accost 0 shows only the more icon; any other
        // value hides both.
        view.findViewById<ImageView>(R.id.ivAccost)
                .setVisibility(mixMomentEntity.accost == 1)
        view.findViewById<ImageView>(R.id.ivMore)
                .setVisibility(mixMomentEntity.accost == 0)

        //显示用户头像
        ImageLoader.loadInto(view.findViewById<SimpleDraweeView>(R.id.user_photo), mixMomentEntity.headImg)
        val tvUserName = view.findViewById<TextView>(R.id.user_name)
        tvUserName?.text = mixMomentEntity.nickName

        //性别、等级等信息
        val userComInfoView = view.findViewById<UserComInfoView>(R.id.userComInfo)
        // hideAll runs first so badges from an earlier item in this recycled row do not remain.
        // userLabel 1, 2 and 3 each switch on a different badge, so at most one of those three is
        // set.
        userComInfoView?.hideAll()
                ?.setSexAge(mixMomentEntity.gender, mixMomentEntity.userAge)
                ?.setVip(mixMomentEntity.isVip > 0)
                ?.setGodness(mixMomentEntity.userLabel == 2)
                ?.setNewUser(mixMomentEntity.userLabel == 1)
                ?.setImmortal(mixMomentEntity.userLabel == 3)
                ?.setLevel(mixMomentEntity.gender, mixMomentEntity.userLevel)

        // Null content shows as empty text, and the next line hides the view in that case.
        view.findViewById<TextView>(R.id.moment_content)?.text = (mixMomentEntity.momentContent
                ?: "")
        view.findViewById<TextView>(R.id.moment_content).setVisibility(!mixMomentEntity.momentContent.isNullOrEmpty())

        //显示时间
        view.findViewById<TextView>(R.id.moment_time)?.text = (mixMomentEntity.pubTime ?: "")

        setThumbStatus(mixMomentEntity)
        // The tap only goes on to toVideoPlayaActivity when videoList has entries; otherwise it
        // does nothing.
        view.findViewById<LinearLayout>(R.id.moment_imgOrVideoview)?.apply {
            this.setOnClickListener {
                if (!mixMomentEntity.videoList.isNullOrEmpty()) {
                    toVideoPlayaActivity(mixMomentEntity)
                }
            }
        }
        view.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)
                .setVisibility(!mixMomentEntity.videoUrl.isNullOrEmpty())
        if (!mixMomentEntity.videoUrl.isNullOrEmpty()) {
            setVideoUrl(mixMomentEntity)
        }
        updateImageOrVideoView(mixMomentEntity)

        view.findViewById<SimpleDraweeView>(R.id.user_photo)?.setOnClickListener {
            toUserCenterActivity(mixMomentEntity)
        }
        view.findViewById<ImageView>(R.id.moment_thumbsup_image)?.setOnClickListener {
            likeMoment(mixMomentEntity)
        }
        if (mixMomentEntity.accost == 1) {
            view.findViewById<ImageView>(R.id.ivAccost).setOnClickListener {
                // The row position goes with the target user id so a subscriber can tell which row
                // was tapped.
                RxBus.post(UIDynamicAccostEvent(position, mixMomentEntity.targetUserId))
            }
        } else {
            view.findViewById<ImageView>(R.id.ivMore)?.setOnClickListener {
                chitChat(mixMomentEntity)
            }
        }

        // This runs after updateImageOrVideoView and overrides the visibility set there. The area
        // is shown when there is a video URL or at least one image.
        view.findViewById<LinearLayout>(R.id.moment_imgOrVideoview).setVisibility(!mixMomentEntity.videoUrl.isNullOrEmpty() || !mixMomentEntity.imgList.isNullOrEmpty())
    }

    /**
     * Opens a chat with the moment's author through the chat route, using the author's id,
     * nickname and avatar.
     */
    private fun chitChat(data: MixMomentEntity) {
        val routeContext = context
        val entity = ActionEntity()
        entity.id = ActionIds.chatId()
        // the route parameter is created through its no-arg constructor
        val declaredConstructor = SimpleChatEntity::class.java.getDeclaredConstructor()
        // Making the constructor accessible lets newInstance work even when the no-arg constructor
        // is not public.
        declaredConstructor.isAccessible = true
        val chatEntity = declaredConstructor.newInstance()
        entity.param = chatEntity
        chatEntity.userId = data.targetUserId
        chatEntity.title = data.nickName
        chatEntity.headImg = data.headImg
        // With a null context the param is built but no route is fired. The !! throws if
        // routeParser is null.
        if (routeContext != null) {
            AppGlobals.routeParser!!.parserRouteAction(routeContext, entity)
        }
    }

    private fun toUserCenterActivity(data: MixMomentEntity) {
        val routeContext = context
        val entity = ActionEntity()
        entity.id = ActionIds.userPageId()
        val declaredConstructor = UserEntity::class.java.getDeclaredConstructor()
        declaredConstructor.isAccessible = true
        val userEntity = declaredConstructor.newInstance()
        entity.param = userEntity
        userEntity.userId = data.targetUserId
        userEntity.nickName = data.nickName
        userEntity.headImg = data.headImg
        if (routeContext != null) {
            AppGlobals.routeParser!!.parserRouteAction(routeContext, entity)
        }
    }

    private fun toVideoPlayaActivity(data: MixMomentEntity) {
    }

    /**
     * pos is the index of the tapped cover, 0 to 2. A null imgList means the preview is not
     * opened.
     */
    private fun toMaxImageActivity(mixMomentEntity: MixMomentEntity?, pos: Int) {
        val imgList = mixMomentEntity?.imgList ?: return
        val routeContext = context
        val entity = ActionEntity()
        entity.id = ActionIds.imagePreviewId()
        val declaredConstructor = ImageShowIntent::class.java.getDeclaredConstructor()
        declaredConstructor.isAccessible = true
        val intent = declaredConstructor.newInstance()
        entity.param = intent
        intent.imagePosition = pos
        // Copies the images into a new ArrayList, so the route param keeps its own list.
        intent.imageList = ArrayList<String>().apply { addAll(imgList) }
        if (routeContext != null) {
            AppGlobals.routeParser!!.parserRouteAction(routeContext, entity)
        }
    }

    private fun setVideoUrl(data: MixMomentEntity) {
        view?.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.apply {
            // The thumbnail is tagged with the URL so the async callback below can check that the
            // row still shows this video.
            thumbImageView.tag = data.videoUrl
            setUp(data.videoUrl, 0)
            startButton.setOnClickListener {
                // Tapping start opens the video full screen instead of playing it inline.
                JZVideoPlayer.startFullscreen(
                    context,
                    JZVideoPlayerStandard::class.java,
                    data.videoUrl,
                    ""
                )
            }
        }

        view?.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)?.apply {
            // The thumbnail loads asynchronously. By the time it arrives, the row may have been
            // bound to another moment.
            PickerHelper.loadVideoThumbnail(
                    data.videoUrl.orEmpty(),
                    thumbImageView) {
                // only apply the thumbnail if the view still shows the same video
                if (it.image?.tag.toString() == it.url) {
                    it.image?.setImageBitmap(it.bitmap)
                }
            }
        }
    }

    private fun updateImageOrVideoView(data: MixMomentEntity) {
        // Image URLs win; videoList is used only when imgList is null or empty.
        val images: List<String>? = if (data.imgList.isNullOrEmpty()) data.videoList else data.imgList
        val size = images?.size ?: 0

        // This visibility is replaced later by the last line of setView.
        view?.findViewById<LinearLayout>(R.id.moment_imgOrVideoview)
                ?.setVisibility(size > 0 || data.videoUrl.isNullOrEmpty())

        if (size > 0) {
            // The area is screen width minus 90dp, and the height is that width divided by the
            // count. On a 1080px screen at density 3, that gives 1080 - 270 = 810 wide: 810 high
            // for one image, 405 for two and 270 for three. With five entries, only three covers
            // show but the height is 162.
            val deviceWidth = DensityUtils.getScreenWidth(AppGlobals.appContext) - DensityUtils.dp2px(context, 90.0f)
            view?.findViewById<LinearLayout>(R.id.moment_imgOrVideoview)
                    ?.layoutParams?.apply {
                        height = deviceWidth / size
                        width = deviceWidth
                    }
            view?.findViewById<SimpleDraweeView>(R.id.moment_coverOne)?.setVisibility(size > 0)
            view?.findViewById<SimpleDraweeView>(R.id.moment_coverTwo)?.setVisibility(size > 1)
            view?.findViewById<SimpleDraweeView>(R.id.moment_coverThree)?.setVisibility(size > 2)

            // Images load into the covers only when there is no video URL. Each cover opens the
            // preview at its own index.
            if (data.videoUrl.isNullOrEmpty()) {
                images?.run {
                    if (size > 0)
                        ImageLoader.loadInto(view?.findViewById<SimpleDraweeView>(R.id.moment_coverOne), this[0])
                    if (size > 1)
                        ImageLoader.loadInto(view?.findViewById<SimpleDraweeView>(R.id.moment_coverTwo), this[1])
                    if (size > 2)
                        ImageLoader.loadInto(view?.findViewById<SimpleDraweeView>(R.id.moment_coverThree), this[2])
                }
                view?.findViewById<ImageView>(R.id.moment_coverOne)?.setOnClickListener {
                    toMaxImageActivity(data, 0)
                }
                view?.findViewById<ImageView>(R.id.moment_coverTwo)?.setOnClickListener {
                    toMaxImageActivity(data, 1)
                }
                view?.findViewById<ImageView>(R.id.moment_coverThree)?.setOnClickListener {
                    toMaxImageActivity(data, 2)
                }
            } else {
                // With a video URL and exactly one list entry, the first cover is hidden.
                if (images?.size == 1)
                    view?.findViewById<SimpleDraweeView>(R.id.moment_coverOne).setVisibility(false)
            }
        }
    }

    private fun likeMoment(data: MixMomentEntity) {
        // toggleLike changes the entity's like state itself and returns the event type. The row is
        // redrawn at once, before the event is posted with the moment's cid.
        val eventType = data.toggleLike()
        setThumbStatus(data)
        RxBus.post(UIThumbLikeEvent(data.cid, eventType))
    }

    private fun setThumbStatus(data: MixMomentEntity) {
        view?.findViewById<ImageView>(R.id.moment_thumbsup_image)?.apply {
            // Any isLike above 0 counts as liked, for both the icon and the count colour.
            this.setImageResource(if (data.isLike > 0) R.drawable.ic_moment_thumb_like else R.drawable.ic_moment_thumb_gray)
        }
        view?.findViewById<TextView>(R.id.moment_thumbsup_num)?.text = "${data.likeNum}"
        view?.findViewById<TextView>(R.id.moment_thumbsup_num)?.setTextColor(ContextCompat.getColor(context, if (data.isLike > 0) R.color.moment_like else R.color.gray_9a9696))
    }

    /**
     * The layout id comes from the skin helper, not a fixed resource.
     */
    override fun attachLayoutId() = AppGlobals.skinHelper.blockDynamicLayoutId()

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // The row gets 10dp on the left and right and half of that on the top and bottom. For
        // example, 30px gives 15px above and below, so neighbouring rows end up 30px apart.
        val space = DensityUtils.dp2px(context, 10f)
        outRect.left = space
        outRect.right = space
        outRect.top = space / 2
        outRect.bottom = outRect.top
        return true
    }
}
