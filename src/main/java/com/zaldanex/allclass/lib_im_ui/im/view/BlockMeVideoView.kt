/*
 * Binds a video message sent by the current user into a recycled chat row, registered as item id
 * 71. setView loads the signed-in user's avatar and shows a failure icon on failed sends. An extra
 * clickable layout appears for one specific error code, and three links in it route to web, gold
 * and home-tab actions through AppGlobals.routeParser. When the custom payload yields a non-empty
 * address, the embedded player is prepared and a thumbnail is fetched asynchronously. The tag set
 * on the thumbnail view lets the callback discard results that arrive after the row was rebound.
 * Tapping the player opens it fullscreen.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.util.PickerHelper
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.bean.OldCustomMsgEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showMessageTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import kotlinx.android.synthetic.main.layout_chat_me_videoview.view.*

@RvItem(
    id = 71,
    spanCount = 1
)
internal class BlockMeVideoView(context: Context, fm: FragmentManager, parent: ViewGroup) :
    BaseRvItemView(
        context, fm, parent
    ) {
    override fun initView(context: Context?, view: View?) {
    }

    override fun attachLayoutId(): Int {
        return R.layout.layout_chat_me_videoview
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val padding = DensityUtils.dp2px(context, 12.6f)
        outRect.left = padding
        outRect.right = padding
        outRect.top = padding / 2
        outRect.bottom = padding / 2
        return true
    }

    override fun setView() {
        // The avatar comes from the session user rather than the message, and it is loaded before
        // the type check, so it is set even when data is not a MessageInfo.
        ImageLoader.loadInto(getView()?.userPhoto, UserSession.authUserEntity.headImg)
        val msg = data as? MessageInfo ?: return
        getView()?.message_status_iv.setVisibility(msg.status == MessageInfo.MSG_STATUS_SEND_FAIL, true)
        // The extra layout is visible only when the send failed and errMsg equals 120001; any
        // other failure shows just the status icon.
        getView()?.message_new_click_layout.setVisibility(
            msg.status == MessageInfo.MSG_STATUS_SEND_FAIL && msg.errMsg == 120001
        , true)
        // url stays null unless customObject passes the CustomIMMessageEntity check; its value is
        // then read from oldUrl.
        var url: String? = null
        if (msg.customObject is CustomIMMessageEntity) {
            val customIMMessageEntity = msg.customObject as OldCustomMsgEntity
            url = customIMMessageEntity.oldUrl
        }
        if (!url.isNullOrEmpty()) {
            // Tagging the thumbnail view with the address gives the asynchronous callback below a
            // value to compare against once the load completes.
            getView()?.jzVideo?.thumbImageView?.tag = url
            getView()?.jzVideo?.setUp(url, 0)
            getView()?.jzVideo?.let {
                PickerHelper.loadVideoThumbnail(url, it.thumbImageView) { videoThumbnailInfo ->
                    // Only apply the bitmap if the view has not been reused for another video
                    if (videoThumbnailInfo.image?.tag.toString() == videoThumbnailInfo.url) {
                        videoThumbnailInfo.image?.setImageBitmap(videoThumbnailInfo.bitmap)
                    }
                }
            }
        }
        // 点击播放
        getView()?.jzVideo?.setOnClickListener {
            // The listener captures url as computed in this bind, which is null when no address
            // was found, and it replaces any listener set on a previous bind.
            JZVideoPlayer.startFullscreen(context, JZVideoPlayerStandard::class.java, url, "")
        }
        var lastMessage: MessageInfo? = null
        // Only positions above 1 look up the preceding item, and only through a
        // ChatMessageAdapter; otherwise showMessageTime receives null.
        if (position > 1) {
            lastMessage = (baseRvAdapter as? ChatMessageAdapter)?.getDataByPosition(position - 1) as? MessageInfo
        }
        showMessageTime(getView()?.chatTime, msg, lastMessage)
        getView()?.message_click_task?.setOnClickListener {
            val ctx = context
            val actionEntity = ActionEntity()
            // The action routes to a web page whose WebIntent carries UserSession.dayWelfareLink.
            actionEntity.id = ActionIds.webActivityId()
            // The no-argument constructor is fetched with getDeclaredConstructor and made
            // accessible so it can be invoked even if it is not public.
            val constructor = WebIntent::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val webIntent = constructor.newInstance()
            actionEntity.param = webIntent
            webIntent.url = UserSession.dayWelfareLink
            // Routing happens only when the context is non-null, and the !! throws a
            // NullPointerException if no routeParser has been installed.
            if (ctx != null) {
                AppGlobals.routeParser!!.parserRouteAction(ctx, actionEntity)
            }
        }
        getView()?.message_click_gold?.setOnClickListener {
            val ctx = context
            val actionEntity = ActionEntity()
            // This action carries no parameter, only the id from ActionIds.goldAction().
            actionEntity.id = ActionIds.goldAction()
            if (ctx != null) {
                AppGlobals.routeParser!!.parserRouteAction(ctx, actionEntity)
            }
        }
        getView()?.message_click_vip?.setOnClickListener {
            val ctx = context
            val actionEntity = ActionEntity()
            actionEntity.id = ActionIds.homeTabId()
            // HomeTabEntity is built through the same accessible-constructor approach, and its id
            // is set to 1024 before the action is routed.
            val constructor = HomeTabEntity::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val homeTabEntity = constructor.newInstance()
            actionEntity.param = homeTabEntity
            homeTabEntity.id = 1024
            if (ctx != null) {
                AppGlobals.routeParser!!.parserRouteAction(ctx, actionEntity)
            }
        }
    }
}
