/*
 * Shows a pageable list of users, each row with a photo, name, position, status, age, flags and an
 * optional voice clip. onBindViewHolder fills a row from a MixUserEntity and wires its clicks: the
 * photo and the row open the user page, the chat button opens a chat, the accost button calls
 * queryUserStatus, and the voice row toggles playback. Every action uses targetUserId when
 * UserSession.isGenderUnset, otherwise userId. playingVoice is shared by all rows and is cleared
 * on toggle-off, when playback ends, and whenever any row is recycled.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.w.ResultCallback
import com.zaldanex.allclass.lib_im_ui.usercenter.view.UserComInfoView
import com.zaldanex.allclass.lib_im_ui.usercenter.voiceWaveView.VoiceWaveView
import com.tencent.qcloud.tim.uikit.component.AudioPlayer

class UserListAdapter: RecyclerView.Adapter<UserListAdapter.UserViewHolder>() {

    private val users = mutableListOf<MixUserEntity>()
    var pageIndex = 1

    /**
     * Holds the voice string of the clip this adapter started, or is empty when none is playing.
     * onVoiceClick compares against it to decide whether a tap stops or starts playback.
     */
    var playingVoice = ""

    override fun getItemCount(): Int = users.size

    override fun onBindViewHolder(holder: UserViewHolder, pos: Int) {
        val data = users[pos]
        holder.itemView.apply {
            ImageLoader.loadInto(findViewById<SimpleDraweeView>(R.id.user_photo),data.headImg)
            findViewById<TextView>(R.id.user_name)?.text = data.nickName
            findViewById<TextView>(R.id.user_pos)?.text = data.userPos.ifEmpty { context.getString(R.string.user_pos_default) }
            findViewById<TextView>(R.id.user_status)?.text = data.onlineStatus
            // An accost of 0 shows the chat button and 1 shows the accost button; any other value
            // hides both.
            ViewUtils.setVisibility(findViewById<TextView>(R.id.user_to_chat),data.accost == 0)
            ViewUtils.setVisibility(findViewById<TextView>(R.id.user_accost),data.accost == 1)
            findViewById<TextView>(R.id.user_age).text = data.userAge.toString()
            // A row with a voice clip shows the voice row and blanks the signature instead.
            findViewById<TextView>(R.id.user_signature).text = if (data.voice.isEmpty()) data.userSignature else ""
            findViewById<TextView>(R.id.tvVoiceTime).text = "${data.voiceTime}s"
            ViewUtils.setVisibility(findViewById<LinearLayout>(R.id.llVoicePlay), data.voice.isNotEmpty())
            // The wave is cleared and rebuilt with the same bar heights on every bind, since a
            // recycled view may have belonged to another row.
            findViewById<VoiceWaveView>(R.id.voiceWave).apply {
                clear()
                setDuration(150L)
                addHeader(10)
                addHeader(10)
                addBody(10)
                addBody(20)
                addBody(30)
                addBody(40)
                addBody(30)
                addBody(20)
                addBody(10)
                addFooter(10)
                addFooter(10)
            }
            findViewById<LinearLayout>(R.id.llVoicePlay).setOnClickListener {onVoiceClick(data,this,it)}

            // The icon follows the viewer's UserSession.isGenderUnset, not the listed user's data:
            // the female icon when it is set, otherwise the male one.
            setDrawableLeft(findViewById<TextView>(R.id.user_age), if (UserSession.isGenderUnset) context.resources.getDrawable(R.drawable.ic_home_user_female) else context.resources.getDrawable(R.drawable.ic_home_user_male))

            //flag
            findViewById<UserComInfoView>(R.id.userComInfo)?.apply {
                // hideAll runs before the setters, and each later call happens only if the
                // previous one returned non-null. Level gets 1 and null when isGenderUnset,
                // otherwise 0 and data.userLevel. A userLabel of 1, 2 or 3 turns on setNewUser,
                // setGodness or setImmortal.
                hideAll()?.setVip(data.isVip > 0)?.setLevel(if (UserSession.isGenderUnset) 1 else 0,if (UserSession.isGenderUnset) null else data.userLevel)
                    ?.setGodness(data.userLabel == 2)?.setNewUser(data.userLabel == 1)?.setImmortal(data.userLabel == 3)
            }

            //event
            findViewById<SimpleDraweeView>(R.id.user_photo)?.setOnClickListener{openUserPage(this,data,it)}
            findViewById<TextView>(R.id.user_to_chat)?.setOnClickListener{openChat(this,data,it)}
            findViewById<TextView>(R.id.user_accost).setOnClickListener{onAccostClick(data,this,it)}
            setOnClickListener{openUserInfo(this,data,it)}
        }
    }

    /**
     * Builds a user-page route action. The UserEntity param is made through its declared no-arg
     * constructor, forced accessible, then filled with id, nickname and head image.
     * AppGlobals.routeParser must be set before any tap, or the !! throws.
     */
    private inline fun openUserInfo(itemView: View,data: MixUserEntity,cView: View) {
        val context = itemView.context
        val actionId = ActionIds.userPageId()
        val action = ActionEntity()
        action.id = actionId
        val clz = UserEntity::class.java
        val constructor = clz.getDeclaredConstructor()
        constructor.isAccessible = true
        val param = constructor.newInstance() as Any
        action.param = param
        (param as UserEntity).apply {
            userId = if (UserSession.isGenderUnset) data.targetUserId else data.userId
            nickName = data.nickName
            headImg = data.headImg
        }
        if (context != null) {
            AppGlobals.routeParser!!.parserRouteAction(context, action)
        }
    }

    /**
     * Any playback is stopped first, whichever row started it. An empty clip then shows a toast.
     * Tapping the clip that was playing only clears playingVoice, so a second tap acts as stop.
     * Any other clip starts the wave and plays, and onVoicePlayEnd runs when it finishes.
     */
    private inline fun onVoiceClick(entity: MixUserEntity,itemView: View,cView: View) {
        val lastVoice = playingVoice
        if(AudioPlayer.getInstance().isPlaying) {
            AudioPlayer.getInstance().stopPlay()
        }

        if(entity.voice.isEmpty()) {
            ToastUtils.showToast(itemView.context.getString(R.string.voice_play_tip))
            return
        }

        if(lastVoice == entity.voice) {
            playingVoice = ""
            return
        }

        itemView.findViewById<VoiceWaveView>(R.id.voiceWave).start()
        playingVoice = entity.voice
        AudioPlayer.getInstance().startPlay(entity.voice){onVoicePlayEnd(itemView,it)}
    }

    /**
     * Stops the wave on the row that started playback and clears playingVoice, whether or not
     * playback succeeded.
     */
    private inline fun onVoicePlayEnd(itemView: View,success: Boolean) {
        itemView.findViewById<VoiceWaveView>(R.id.voiceWave).stop()
        playingVoice = ""
    }


    private inline fun openUserPage(itemView: View,data: MixUserEntity,cView: View) {
        val context = itemView.context
        val actionId = ActionIds.userPageId()
        val action = ActionEntity()
        action.id = actionId
        val clz = UserEntity::class.java
        val constructor = clz.getDeclaredConstructor()
        constructor.isAccessible = true
        val param = constructor.newInstance() as Any
        action.param = param
        (param as UserEntity).apply {
            userId = if (UserSession.isGenderUnset) data.targetUserId else data.userId
            nickName = data.nickName
            headImg = data.headImg
        }
        if (context != null) {
            AppGlobals.routeParser!!.parserRouteAction(context, action)
        }
    }

    /**
     * Uses the same construction as openUserInfo, but with the chat action id and a
     * SimpleChatEntity whose title is the nickname.
     */
    private inline fun openChat(itemView: View,data: MixUserEntity,cView: View) {
        val context = itemView.context
        val actionId = ActionIds.chatId()
        val action = ActionEntity()
        action.id = actionId
        val clz = SimpleChatEntity::class.java
        val constructor = clz.getDeclaredConstructor()
        constructor.isAccessible = true
        val param = constructor.newInstance() as Any
        action.param = param
        (param as SimpleChatEntity).apply {
            userId = if (UserSession.isGenderUnset) data.targetUserId else data.userId
            title = data.nickName
            headImg = data.headImg
        }
        if (context != null) {
            AppGlobals.routeParser!!.parserRouteAction(context, action)
        }
    }

    /**
     * On success only the views swap from the accost button to the chat button. data.accost is
     * unchanged, so a later bind shows the buttons from data again. Errors leave the row as it
     * was.
     */
    private inline fun onAccostClick(data: MixUserEntity,itemView: View,cView: View) {
        IMCoreModule.instance.queryUserStatus(if (UserSession.isGenderUnset) data.targetUserId else data.userId,object : ResultCallback {
            override fun onSuccess() {
                ToastUtils.showToast(itemView.context.getString(R.string.userpage_accost_succ))
                ViewUtils.setVisibility(itemView.findViewById<TextView>(R.id.user_to_chat),true)
                ViewUtils.setVisibility(itemView.findViewById<TextView>(R.id.user_accost),false)
            }

            override fun onError(msg: String?) {

            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        // The row layout comes from AppGlobals.skinHelper, so it must contain the view ids that
        // onBindViewHolder reads without ?.
        return UserViewHolder(LayoutInflater.from(parent.context).inflate(AppGlobals.skinHelper.homeUserItemViewLayout,parent,false))
    }

    /**
     * Recycling any row stops whatever is playing and clears playingVoice, even when that row was
     * not the one playing.
     */
    override fun onViewRecycled(holder: UserViewHolder) {
        super.onViewRecycled(holder)
        if(AudioPlayer.getInstance().isPlaying) AudioPlayer.getInstance().stopPlay()
        playingVoice = ""
    }

    /**
     * Places the drawable at its intrinsic size on the left of the text and clears the top, right
     * and bottom compound drawables.
     */
    fun setDrawableLeft(textView: TextView, drawable: Drawable) {

        // / 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        textView.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * A pindex of 1 or lower replaces the users and a higher one appends. A null list only updates
     * pageIndex and refreshes.
     */
    fun addPage(pageData: PageHead<MixUserEntity>) {
        if (pageData.pindex <= 1) users.clear()

        pageIndex = pageData.pindex

        pageData.list?.let {
            users.addAll(it)
        }

        notifyDataSetChanged()
    }

    class UserViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
