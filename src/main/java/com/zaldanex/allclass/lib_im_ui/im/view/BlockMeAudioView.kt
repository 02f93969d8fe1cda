/*
 * Renders one outgoing voice message in the chat list. On bind it reads a MessageInfo, takes a
 * duration and an audio path from either its custom payload or its sound element, and sizes the
 * bubble from that duration. Tapping the bubble goes through the shared AudioPlayer singleton, so
 * a tap while anything is playing only stops it, and a later tap starts this clip. Three links
 * shown for a failed message each hand an ActionEntity to the global route parser. The time header
 * is set by comparing with the previous adapter item.
 */
package com.zaldanex.allclass.lib_im_ui.im.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showMessageTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil

@RvItem(id = 27, spanCount = 1)
class BlockMeAudioView : BaseRvItemView {

    constructor(context: Context, fm: FragmentManager, parent: ViewGroup) : super(
        context, fm, parent
    ) {

    }

    override fun attachLayoutId(): Int {
        return R.layout.layout_chat_me_audio
    }

    /**
     * Pads the row by 12.6dp on the left and right and half that above and below. If dp2px yields
     * 25 px, top and bottom each get 12 through integer division.
     */
    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val space = DensityUtils.dp2px(context, 12.6f)
        outRect.left = space
        outRect.right = space
        outRect.top = space / 2
        outRect.bottom = outRect.top
        return true
    }

    override fun initView(context: Context?, view: View?) {

    }

    override fun setView() {
        val messageInfo = data as? MessageInfo ?: return
        // The status image shows only for status 3. The extra link layout also needs errMsg 120001
        // and an unset gender in the session.
        ViewUtils.setVisibility(view?.findViewById(R.id.message_status_iv), messageInfo.status == 3)
        ViewUtils.setVisibility(view?.findViewById(R.id.message_new_click_layout), messageInfo.status == 3 && messageInfo.errMsg == 120001 && UserSession.isGenderUnset)
        ImageLoader.loadInto(view?.findViewById(R.id.userPhoto), UserSession.authUserEntity.headImg)
        val obj = messageInfo.customObject as? CustomIMMessageEntity
        // Uses the first non-null of the payload's seconds and the sound element's duration, and
        // falls back to 1 second.
        val duration: Int = obj?.oldSecond ?: messageInfo.timMessage?.soundElem?.duration ?: 1
        // Without a custom URL, the path comes from dataPath only when a sound element exists. An
        // empty path makes a tap show a toast instead of playing.
        val filePath = obj?.oldUrl ?: if (messageInfo.timMessage?.soundElem != null) {
            messageInfo.dataPath ?: ""
        } else {
            ""
        }
        view?.findViewById<TextView>(R.id.audioDuration)?.text = "$duration ''"
        // Bubble width is 60dp plus 6dp per second, with the added part capped at 250dp. For
        // example, 10 seconds gives 120dp, while 50 seconds would add 300dp and is held to 310dp
        // in total.
        view?.findViewById<LinearLayout>(R.id.chatContent)?.layoutParams?.width = ScreenUtil.getPxByDp(60f) + ScreenUtil.getPxByDp((duration * 6f)).coerceAtMost(ScreenUtil.getPxByDp(250f))
        val chatTime = view?.findViewById<TextView>(R.id.chatTime)
        // Only positions above 1 look up the previous item. At positions 0 and 1, showMessageTime
        // receives null as the earlier message.
        val lastMsg = if (position > 1) {
            (baseRvAdapter as? ChatMessageAdapter)?.getDataByPosition(position - 1) as? MessageInfo
        } else {
            null
        }
        showMessageTime(chatTime, messageInfo, lastMsg)
        view?.findViewById<LinearLayout>(R.id.chatContent)?.setOnClickListener {
            // The player is a singleton, so this branch stops any clip in progress, including one
            // started from another row.
            if (AudioPlayer.getInstance().isPlaying) {
                AudioPlayer.getInstance().stopPlay()
            } else {
                if (filePath.isEmpty()) {
                    ToastUtils.showToastRes(R.string.voice_play_tip)
                    return@setOnClickListener
                }
                // Swaps in the animated icon. Playback is started inside the let below, so it
                // begins only when this drawable is an AnimationDrawable.
                view?.findViewById<ImageView>(R.id.audioImage)?.setImageResource(R.drawable.play_voice_message_white)
                (view?.findViewById<ImageView>(R.id.audioImage)?.drawable as? AnimationDrawable)?.let { animation ->
                    animation.start()
                    messageInfo.customInt = 1
                    // The completion callback posts to the icon view, so stopping the animation
                    // and resetting to the static frame run on the UI thread.
                    AudioPlayer.getInstance().startPlay(filePath) { _ ->
                        view?.findViewById<ImageView>(R.id.audioImage)?.post {
                            animation.stop()
                            view?.findViewById<ImageView>(R.id.audioImage)?.setImageResource(R.drawable.voice_msg_playingwhite_3)
                        }
                    }
                }
            }

        }

        view?.findViewById<TextView>(R.id.message_click_task)?.setOnClickListener {
            val context = context
            val action = ActionEntity()
            // Builds a web route whose WebIntent carries the session's dayWelfareLink. With no
            // context the tap does nothing, and a null routeParser throws through the !! operator.
            action.id = ActionIds.webActivityId()
            // created through its no-arg constructor, which may be non-public
            val constructor = WebIntent::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val intent = constructor.newInstance()
            intent.url = UserSession.dayWelfareLink
            action.param = intent
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }

        view?.findViewById<TextView>(R.id.message_click_gold)?.setOnClickListener {
            val context = context
            val action = ActionEntity()
            action.id = ActionIds.goldAction()
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }

        view?.findViewById<TextView>(R.id.message_click_vip)?.setOnClickListener {
            val context = context
            val action = ActionEntity()
            // Routes to a home tab whose param is a HomeTabEntity with id 1024.
            action.id = ActionIds.homeTabId()
            // created through its no-arg constructor, which may be non-public
            val constructor = HomeTabEntity::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val tab = constructor.newInstance()
            tab.id = 1024
            action.param = tab
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }
    }
}
