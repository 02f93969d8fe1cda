/*
 * Shows one user card in a two-span grid cell, filled from a MixUserEntity with photo, name,
 * signature, status, age, an online badge and a permanent-label marker. Taps go through
 * AppGlobals.routeParser. A tap on the photo always opens the user page. A tap on the card opens
 * chat when UserSession.isGenderUnset is true and opens the user page otherwise. Both routing
 * helpers build their parameter objects by reflection and choose targetUserId or userId by that
 * same session flag.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.view.UserComInfoView
import com.zaldanex.allclass.lib_utils.DensityUtils

/**
 * 男性用户item
 */
@RvItem(id = 13, spanCount = 2)
class BlockHomeMaleUserItemView(
    context: Context,
    fm: FragmentManager,
    parent: ViewGroup
) : BaseRvItemView(context, fm, parent) {

    override fun attachLayoutId() = R.layout.layout_itemview_user_female_sudoku

    /**
     * Uses 10dp on each side and 5dp above and below, so neighbouring cards end up 10dp apart both
     * across and down.
     */
    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val space = DensityUtils.dp2px(context, 10f)
        outRect.left = space
        outRect.right = space
        outRect.bottom = space / 2
        outRect.top = space / 2
        return true
    }

    override fun initView(context: Context?, rootView: View?) {

    }

    override fun setView() {
        // If the data is not a MixUserEntity, nothing is filled in and no click listeners are
        // installed.
        val data = getData() as? MixUserEntity ?: return
        getView()?.apply {
            ImageLoader.loadInto(this.findViewById<SimpleDraweeView>(R.id.user_photo), data.headImg)
            this.findViewById<TextView>(R.id.user_name)?.text = data.nickName
            this.findViewById<TextView>(R.id.user_signature)?.text = data.userSignature
            this.findViewById<TextView>(R.id.user_status)?.text = data.onlineStatus
            // Shows the age number followed by a unit suffix, so 25 becomes "25" plus that suffix.
            this.findViewById<TextView>(R.id.user_age)?.text = "${data.userAge}岁"
            // The badge is drawn at its intrinsic size, left of the status text, only when
            // onlineStatus equals the literal checked below. Otherwise all compound drawables are
            // cleared, so a recycled card does not keep the badge of an earlier user.
            val onlineDrawable = this.context.getDrawable(R.drawable.bg_chat_user_online)
            if (data.onlineStatus == "在线") {
                onlineDrawable?.setBounds(0, 0, onlineDrawable.intrinsicWidth, onlineDrawable.intrinsicHeight)
                this.findViewById<TextView>(R.id.user_status)?.setCompoundDrawables(onlineDrawable, null, null, null)
            } else {
                onlineDrawable?.setBounds(0, 0, onlineDrawable.intrinsicWidth, onlineDrawable.intrinsicHeight)
                this.findViewById<TextView>(R.id.user_status)?.setCompoundDrawables(null, null, null, null)
            }

            //提示永久标签
            this.findViewById<UserComInfoView>(R.id.userComInfo)?.hideAll()?.setImmortal(data.userLabel == 3)

            // The photo has its own listener, so a tap on it opens the user page whatever the
            // gender flag, and the card listener below does not fire.
            this.findViewById<SimpleDraweeView>(R.id.user_photo)?.setOnClickListener {
                openUserPage(this.context, data)
            }
        }

        // The listener is set again on each bind, so it always captures the current item's data.
        getView()?.setOnClickListener {
            if (UserSession.isGenderUnset) {
                openChat(context, data)
            } else {
                openUserPage(context, data)
            }
        }
    }

    // Routes to the user's info page with a UserEntity built from the item data
    private fun openUserPage(context: Context?, data: MixUserEntity) {
        val action = ActionEntity()
        action.id = ActionIds.userPageId()
        // getDeclaredConstructor needs a no-argument constructor and throws if there is none.
        // isAccessible lets that constructor be used even when it is not public.
        val constructor = UserEntity::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val user = constructor.newInstance()
        action.param = user
        // Uses the same rule for choosing the id as openChat: targetUserId when the gender is
        // unset, userId otherwise.
        user.userId = if (UserSession.isGenderUnset) data.targetUserId else data.userId
        user.nickName = data.nickName
        user.headImg = data.headImg
        // Routing is skipped when context is null. The !! throws NullPointerException if
        // AppGlobals.routeParser was never set.
        if (context != null) {
            AppGlobals.routeParser!!.parserRouteAction(context, action)
        }
    }

    // Routes to the chat page with a SimpleChatEntity built from the item data
    private fun openChat(context: Context?, data: MixUserEntity) {
        val action = ActionEntity()
        action.id = ActionIds.chatId()
        // The chat parameter is built by reflection in the same way, and its title is the
        // nickname.
        val constructor = SimpleChatEntity::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val chat = constructor.newInstance()
        action.param = chat
        // Uses the same id rule as openUserPage.
        chat.userId = if (UserSession.isGenderUnset) data.targetUserId else data.userId
        chat.title = data.nickName
        if (context != null) {
            AppGlobals.routeParser!!.parserRouteAction(context, action)
        }
    }
}
