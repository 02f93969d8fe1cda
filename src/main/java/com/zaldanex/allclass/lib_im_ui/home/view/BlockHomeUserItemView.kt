/*
 * Renders one home-list user card from a MixUserEntity bound as the item's data, and wires its
 * taps to page routes and voice playback. setView fills in the photo, name, position, status, age,
 * signature, badges and voice row. It then attaches click handlers to the photo, the chat button,
 * the accost button and the whole card. The photo, card and chat taps each build an ActionEntity
 * whose param is a UserEntity or SimpleChatEntity created by reflection, and pass it to
 * AppGlobals.routeParser. Voice playback uses the shared AudioPlayer singleton, and
 * currentVoiceUrl records which clip this item started so that a repeat tap stops it; onRelease
 * stops whatever is still playing.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.view.UserComInfoView
import com.zaldanex.allclass.lib_im_ui.usercenter.voiceWaveView.VoiceWaveView
import com.zaldanex.allclass.lib_im_ui.w.ResultCallback
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.component.AudioPlayer

@RvItem(id = 1, spanCount = 1)
class BlockHomeUserItemView(context: Context, fm: FragmentManager, parent: ViewGroup) : BaseRvItemView(context, fm, parent) {
    /**
     * The layout comes from the skin helper, so this binding code runs against whichever home-user
     * layout the current skin supplies. Ids that setView reads without ?. (user_age, voiceWave,
     * llVoicePlay, user_accost) must exist in that layout or binding throws.
     */
    override fun attachLayoutId(): Int {
        return AppGlobals.skinHelper.homeUserItemLayoutId()
    }

    override fun initView(context: Context?, view: View?) {

    }

    /**
     * Spacing is 10dp left and right and half of that above and below, using integer division. At
     * density 3, for example, a is 30px and top and bottom are 15px, so two stacked cards end up
     * 30px apart.
     */
    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val a = DensityUtils.dp2px(context, 10f)
        outRect.left = a
        outRect.right = a
        outRect.top = a / 2
        outRect.bottom = outRect.top
        return true
    }

    /**
     * Stops the global player when the item is released, so a clip started from this card does not
     * keep playing after the view goes away. Because the player is a singleton, this also stops a
     * clip started by any other item.
     */
    override fun onRelease() {
        super.onRelease()
        if (AudioPlayer.getInstance().isPlaying) {
            AudioPlayer.getInstance().stopPlay()
        }
    }

    /**
     * URL of the clip this item last started, or empty when none of its clips is playing. The
     * voice click handler compares it to turn a repeat tap into a stop.
     */
    var currentVoiceUrl = ""

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so the intrinsic size is
     * applied first. The drawable is then placed on the left of the text.
     */
    fun setTextViewDrawable(textView: TextView, drawable: Drawable) {
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        //设置到控件中
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Binds only when data is a MixUserEntity; any other type leaves the view as it was. This runs
     * on every bind, and each setOnClickListener call replaces the previous listener rather than
     * adding to it.
     */
    override fun setView() {
        (data as? MixUserEntity)?.let { user ->
            getView()?.let { view ->
                ImageLoader.loadInto(view.findViewById(R.id.user_photo), user.headImg)
                view.findViewById<TextView>(R.id.user_name)?.let { nv ->
                    nv.text = user.nickName
                }
                // An empty userPos falls back to the default position string.
                view.findViewById<TextView>(R.id.user_pos)?.let { pos ->
                    pos.text = if (user.userPos.isEmpty()) context.getString(R.string.user_pos_default) else user.userPos
                }

                view.findViewById<TextView>(R.id.user_status)?.let { ov ->
                    ov.text = user.onlineStatus
                }
                // accost works as a two-state flag: 0 shows the chat button and 1 shows the accost
                // button. Any other value hides both buttons.
                ViewUtils.setVisibility(view.findViewById(R.id.user_to_chat), user.accost == 0)
                ViewUtils.setVisibility(view.findViewById(R.id.user_accost), user.accost == 1)
                view.findViewById<TextView>(R.id.user_age).text = user.userAge.toString()
                // When the user has a voice clip, the signature is blanked and the voice row is
                // shown instead. voiceTime gets an "s" suffix, so 12 is shown as "12s".
                view.findViewById<TextView>(R.id.user_signature).text = if (user.voice.isEmpty()) user.userSignature else ""
                view.findViewById<TextView>(R.id.tvVoiceTime).text = "${user.voiceTime}s"
                view.findViewById<LinearLayout>(R.id.llVoicePlay).run {
                    ViewUtils.setVisibility(this, user.voice.isNotEmpty())
                }

                // The wave is rebuilt on each bind. clear() runs first so that a recycled view
                // does not stack bars from an earlier bind. Then a fixed symmetric profile is
                // added: two header bars, seven body bars and two footer bars.
                val voiceWave = view.findViewById<VoiceWaveView>(R.id.voiceWave)
                voiceWave.run {
                    clear()
                    setDuration(150)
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

                // Any clip that is playing, from any item, is stopped first, so only one clip
                // plays at a time.
                view.findViewById<LinearLayout>(R.id.llVoicePlay).setOnClickListener {
                    if (AudioPlayer.getInstance().isPlaying) {
                        AudioPlayer.getInstance().stopPlay()
                    }

                    if (user.voice.isEmpty()) {
                        ToastUtils.showToast(view.context.getString(R.string.voice_play_tip))
                        return@setOnClickListener
                    } else {
                        // On a second tap on the same clip, the stop above has already halted it.
                        // Clearing currentVoiceUrl and returning makes the tap act as a stop, and
                        // the next tap plays the clip again.
                        if (currentVoiceUrl == user.voice) {
                            currentVoiceUrl = ""
                            return@setOnClickListener
                        }
                        // The URL is recorded when playback starts, so a tap during playback is
                        // recognised as a repeat.
                        view.findViewById<VoiceWaveView>(R.id.voiceWave).start()
                        currentVoiceUrl = user.voice
                        // The completion callback stops the wave animation and clears
                        // currentVoiceUrl.
                        AudioPlayer.getInstance().startPlay(user.voice) {
                            view.findViewById<VoiceWaveView>(R.id.voiceWave).stop()
                            currentVoiceUrl = ""
                        }
                    }
                }

                // The icon follows the session's isGenderUnset flag, not the shown user: when it
                // is unset the female icon is used, otherwise the male one.
                view.findViewById<TextView>(R.id.user_age).let {
                    val dw = if (UserSession.isGenderUnset) view.context.resources.getDrawable(R.drawable.ic_home_user_female)
                    else view.context.resources.getDrawable(R.drawable.ic_home_user_male)
                    setTextViewDrawable(it, dw)
                }


                // Every badge is hidden first and then set from the user. While the session gender
                // is unset, setLevel gets 1 and null; otherwise it gets 0 and the user's level.
                // userLabel 1, 2 and 3 select the new-user, godness and immortal badges.
                view.findViewById<UserComInfoView>(R.id.userComInfo)?.let { info ->
                    info.hideAll()?.setVip(user.isVip > 0)?.setLevel(if (UserSession.isGenderUnset) 1 else 0,
                            if (UserSession.isGenderUnset) null else user.userLevel)?.setGodness(user.userLabel == 2)?.setNewUser(user.userLabel == 1)?.setImmortal(user.userLabel == 3)
                }

                // The id passed on depends on the session flag: userId when the gender is set,
                // targetUserId when it is unset. The chat, accost and card handlers make the same
                // choice.
                view.findViewById<SimpleDraweeView>(R.id.user_photo)?.let {
                    it.setOnClickListener {
                        // Route to the user page with a freshly constructed user parameter
                        val actionContext = view.context
                        val actionEntity = ActionEntity()
                        actionEntity.id = ActionIds.userPageId()
                        // UserEntity is created through its no-argument declared constructor with
                        // access forced on. Only the id, nickname and head image are then filled
                        // in.
                        val declaredConstructor = UserEntity::class.java.getDeclaredConstructor()
                        declaredConstructor.isAccessible = true
                        val userEntity = declaredConstructor.newInstance()
                        actionEntity.param = userEntity
                        userEntity.apply {
                            if (! UserSession.isGenderUnset) {
                                userId = user.userId
                            } else {
                                userId = user.targetUserId
                            }

                            nickName = user.nickName
                            headImg = user.headImg
                        }
                        // Routing is skipped when the view has no context. routeParser is asserted
                        // with !!, so the tap throws if it has not been set.
                        if (actionContext != null) {
                            AppGlobals.routeParser!!.parserRouteAction(actionContext, actionEntity)
                        }
                    }
                }

                view.findViewById<TextView>(R.id.user_to_chat)?.let { c ->
                    c.setOnClickListener {
                        // Route to the chat page with a freshly constructed chat parameter
                        val actionContext = view.context
                        val actionEntity = ActionEntity()
                        actionEntity.id = ActionIds.chatId()
                        // Same pattern with SimpleChatEntity; the nickname becomes the chat title.
                        val declaredConstructor = SimpleChatEntity::class.java.getDeclaredConstructor()
                        declaredConstructor.isAccessible = true
                        val chatEntity = declaredConstructor.newInstance()
                        actionEntity.param = chatEntity
                        chatEntity.apply {
                            if (! UserSession.isGenderUnset) {
                                userId = user.userId
                            } else {
                                userId = user.targetUserId
                            }

                            title = user.nickName
                            headImg = user.headImg
                        }
                        if (actionContext != null) {
                            AppGlobals.routeParser!!.parserRouteAction(actionContext, actionEntity)
                        }
                    }
                }

                // queryUserStatus serves as the accost request. On success the two buttons are
                // swapped on screen only, and user.accost is not changed, so the next bind shows
                // them again from the data. Errors leave the buttons as they were.
                view.findViewById<TextView>(R.id.user_accost).let {
                    it.setOnClickListener {
                        val uid = if (UserSession.isGenderUnset) user.targetUserId else user.userId
                        IMCoreModule.Companion.instance.queryUserStatus(uid, object : ResultCallback {
                            override fun onSuccess() {
                                // 搭讪成功
                                ToastUtils.showToast(view.context.getString(R.string.userpage_accost_succ))
                                ViewUtils.setVisibility(view.findViewById(R.id.user_to_chat), true)
                                ViewUtils.setVisibility(view.findViewById(R.id.user_accost), false)
                            }

                            override fun onError(errMsg: String?) {
                            }

                        })
                    }
                }
            }

            // A tap anywhere else on the card opens the same user page as the photo, taking the
            // item's context rather than the view's.
            getView()?.let { view ->
                view.setOnClickListener {
                    // Route to the user page with a freshly constructed user parameter
                    val actionContext = context
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionIds.userPageId()
                    val declaredConstructor = UserEntity::class.java.getDeclaredConstructor()
                    declaredConstructor.isAccessible = true
                    val userEntity = declaredConstructor.newInstance()
                    actionEntity.param = userEntity
                    userEntity.apply {
                        if (! UserSession.isGenderUnset) {
                            userId = user.userId
                        } else {
                            userId = user.targetUserId
                        }
                        nickName = user.nickName
                        headImg = user.headImg
                    }
                    if (actionContext != null) {
                        AppGlobals.routeParser!!.parserRouteAction(actionContext, actionEntity)
                    }
                }
            }
        }
    }

}
