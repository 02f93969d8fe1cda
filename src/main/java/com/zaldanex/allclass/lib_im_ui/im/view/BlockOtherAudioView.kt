/*
 * Draws an incoming voice message as a chat list row. setView reads the MessageInfo bound to the
 * row and loads the sender avatar, which routes to a user page when tapped. It takes the duration
 * and playback URL from the custom payload, or else from the SDK sound element. The duration sets
 * both the label and the bubble width. Tapping the bubble toggles the shared AudioPlayer, runs a
 * frame animation and sets customInt to 1, which decides whether the unread badge shows.
 * getItemOffsets gives the row's spacing.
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
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatMessageAdapter
import com.zaldanex.allclass.lib_im_ui.utils.showMessageTime
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil

@RvItem(id = 26,spanCount = 1)
class BlockOtherAudioView(context: Context, fm: FragmentManager, parent: ViewGroup) : BaseRvItemView(context, fm, parent) {


    override fun attachLayoutId(): Int {
        return R.layout.layout_chat_other_audio
    }

    override fun initView(context: Context?, view: View?) {

    }

    override fun setView() {
        // If the bound data is not a MessageInfo, the row is left exactly as it was.
        val data = getData() as? MessageInfo ?: return
        val timMessage = data.timMessage
        if(timMessage!=null) {
            // The avatar and its click handler are only set up when the SDK message is present,
            // because the sender id comes from it.
            ImageLoader.loadInto(getView()?.findViewById<SimpleDraweeView>(R.id.userPhoto),timMessage.faceUrl)
            getView()?.findViewById<SimpleDraweeView>(R.id.userPhoto)
                ?.setOnClickListener {
                    val ctx = context
                    val action = ActionEntity().apply {
                        id = ActionIds.userPageId()
                        // UserEntity is created through its declared no-arg constructor
                        val constructor = UserEntity::class.java.getDeclaredConstructor()
                        constructor.isAccessible = true
                        val user = constructor.newInstance() as Any
                        param = user
                        (user as UserEntity).userId = timMessage.sender
                    }
                    ctx?.let {
                        // This needs AppGlobals.routeParser to be set; the !! throws if it is
                        // null.
                        AppGlobals.routeParser!!.parserRouteAction( it, action)
                    }
                }
        }
        // Values from the custom payload win; otherwise fall back to the SDK sound element
        val bean = data.customObject as? CustomIMMessageEntity
        // Duration falls back to 1 when neither the payload nor the sound element gives a value.
        val duration:Int = bean?.oldSecond ?: data.timMessage?.soundElem?.duration ?: 1
        // When the payload URL is null, dataPath is used only if a sound element exists. Otherwise
        // the URL is empty, and a tap then shows a toast instead of playing.
        val audioUrl:String = bean?.oldUrl ?: if(data.timMessage?.soundElem!=null) data.dataPath?:"" else ""

        getView()?.findViewById<TextView>(R.id.audioDuration)?.text = "$duration \'\'"
        getView()?.findViewById<LinearLayout>(R.id.chatContent)?.layoutParams?.apply {
            // Width is 60dp plus duration×6dp, with the extra part capped at 250dp. For example,
            // 10 s gives 120dp, and 50 s gives 60+250 = 310dp.
            width = ScreenUtil.getPxByDp(60f)+ ScreenUtil.getPxByDp(duration* 6f).coerceAtMost(
                ScreenUtil.getPxByDp(250f)
            )
        }
        // The unread badge is visible only while customInt is 0; a tap that starts playback sets
        // it to 1.
        getView()?.findViewById<UnreadCountTextView>(R.id.audioUnRead).setVisibility(data.customInt == 0)
        // The previous item is passed only when the position is above 1, so rows 0 and 1 get null
        // as their predecessor.
        showMessageTime(getView()?.findViewById<TextView>(R.id.chatTime), data,if(getPosition()>1) (getBaseRvAdapter() as? ChatMessageAdapter)?.getDataByPosition(getPosition() - 1) as? MessageInfo else null)
        getView()?.findViewById<LinearLayout>(R.id.chatContent)?.setOnClickListener {
            // AudioPlayer is a single shared instance. A tap while any clip is playing, even
            // another row's, stops that clip instead of starting this one.
            if(AudioPlayer.getInstance().isPlaying){
                AudioPlayer.getInstance().stopPlay()
            } else{
                if (audioUrl.isEmpty()) {
                    ToastUtils.showToastRes(R.string.voice_play_tip)
                    return@setOnClickListener
                }
                getView()?.findViewById<ImageView>(R.id.audioImage)?.setImageResource(R.drawable.play_voice_message_back)
                // Playback starts inside this let, so if the drawable is not an AnimationDrawable,
                // nothing plays.
                val animation = getView()?.findViewById<ImageView>(R.id.audioImage)?.drawable as? AnimationDrawable
                animation?.let {
                    it.start()
                    data.customInt = 1
                    // The completion callback is posted to the image view, which stops the
                    // animation and resets the icon on that view's thread.
                    AudioPlayer.getInstance().startPlay(audioUrl) {
                        getView()?.findViewById<ImageView>(R.id.audioImage)?.post {
                            animation.stop()
                            getView()?.findViewById<ImageView>(R.id.audioImage)?.setImageResource(R.drawable.voice_msg_playingback_3)
                        }
                    }
                }
            }

        }

    }

    override fun getItemOffsets(
        parent: RecyclerView,
        outRect: Rect,
        position: Int
    ): Boolean {
        // 12.6dp is converted to pixels. Sides get the full amount and top and bottom get half
        // each, so two adjacent rows are spaced by one full amount.
        val space = DensityUtils.dp2px(context, 12.6f)
        outRect.left =space
        outRect.right = space
        outRect.top = space/2
        outRect.bottom = space/2
        return true
    }
}
