/*
 * A RecyclerView item, id 11 with one span, that shows one user from an attention or fans list.
 * initView finds the child views in a layout chosen by the session gender. setView then fills them
 * from a MixUserEntity and sets two listeners. Tapping the avatar routes to the user page with a
 * UserEntity, and tapping the row routes to chat with a SimpleChatEntity. getItemOffsets spaces
 * the items.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.view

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
import com.zaldanex.allclass.lib_utils.DensityUtils

@RvItem(id = 11, spanCount = 1)
class BlockAttentionFansItemView(context: Context, fm: FragmentManager, parent: ViewGroup) :
    BaseRvItemView(context, fm, parent) {
    var ivuserHead: SimpleDraweeView? = null
    var tvuserName: TextView? = null
    var tvuserSignature: TextView? = null
    var tvuserPos: TextView? = null
    var tvuserStatus: TextView? = null
    var vUserIconView: UserComInfoView? = null

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // Ten dp go on each side and half of that above and below, so stacked items sit one
        // spacing apart. At 20px, left and right get 20 and top and bottom get 10 each, and
        // integer division turns 21 into 10.
        val spacing = DensityUtils.dpToPx(context, 10f)
        outRect.left = spacing
        outRect.right = spacing
        outRect.bottom = spacing / 2
        outRect.top = outRect.bottom
        return true
    }

    override fun initView(context: Context?, view: View?) {
        ivuserHead = findViewById(R.id.user_photo)
        tvuserName = findViewById(R.id.user_name)
        tvuserSignature = findViewById(R.id.user_signature)
        tvuserPos = findViewById(R.id.user_pos)
        tvuserStatus = findViewById(R.id.user_status)
        vUserIconView = findViewById(R.id.userComInfo)
    }

    override fun setView() {
        // Data that is not a MixUserEntity leaves the views and any listeners from an earlier bind
        // as they were.
        val mixUserInfo = getData() as? MixUserEntity
        if (mixUserInfo != null) {
            ImageLoader.loadInto(ivuserHead, mixUserInfo.headImg)
            tvuserName?.setText(mixUserInfo.nickName)
            tvuserSignature?.text =
                if (mixUserInfo.userSignature.isNullOrEmpty()) context.getString(R.string.user_sign_default) else mixUserInfo.userSignature
            tvuserPos?.text =
                if (mixUserInfo.userPos.isNullOrEmpty()) context.getString(R.string.user_pos_default) else mixUserInfo.userPos
            // onlineStatusSearch is shown unless it is null, empty or "1"; a value of "1" shows
            // onlineStatus instead.
            tvuserStatus?.setText(
                if (!mixUserInfo.onlineStatusSearch.isNullOrEmpty() && "1" != mixUserInfo.onlineStatusSearch) mixUserInfo.onlineStatusSearch else mixUserInfo.onlineStatus
            )
            // The chain starts from hideAll(). userLabel 2, 1 and 3 select goddess, new user and
            // immortal, and any isVip above 0 counts as VIP. If any step returns null, the rest of
            // the chain is skipped.
            vUserIconView?.hideAll()?.setSexAge(mixUserInfo.gender, mixUserInfo.userAge)
                ?.setVip(mixUserInfo.isVip > 0)?.setLevel(mixUserInfo.gender, mixUserInfo.userLevel)
                ?.setGodness(mixUserInfo.userLabel == 2)?.setNewUser(mixUserInfo.userLabel == 1)
                ?.setImmortal(mixUserInfo.userLabel == 3)
            ivuserHead?.setOnClickListener {
                val action = ActionEntity()
                action.id = ActionIds.userPageId()
                // The route parameter is built through its declared no-arg constructor
                val constructor = UserEntity::class.java.getDeclaredConstructor()
                // Marking the constructor accessible lets newInstance call it when it is not
                // public. getDeclaredConstructor throws if there is no no-arg constructor.
                constructor.isAccessible = true
                val param = constructor.newInstance()
                action.param = param
                // A null or empty userId falls back to targetUserId.
                param.userId =
                    if (mixUserInfo.userId.isNullOrEmpty()) mixUserInfo.targetUserId else mixUserInfo.userId
                param.nickName = mixUserInfo.nickName
                param.headImg = mixUserInfo.headImg
                if (context != null) {
                    // routeParser must have been set, or the `!!` throws when the user taps.
                    AppGlobals.routeParser!!.parserRouteAction(context, action)
                }
            }
            // Taps anywhere on the row open chat. The avatar has its own listener, so taps on it
            // go to the user page instead.
            view?.setOnClickListener {
                val action = ActionEntity()
                action.id = ActionIds.chatId()
                // The route parameter is built through its declared no-arg constructor
                val constructor = SimpleChatEntity::class.java.getDeclaredConstructor()
                constructor.isAccessible = true
                val param = constructor.newInstance()
                action.param = param
                // The same fallback as the avatar, so chat and user page target the same id.
                param.userId =
                    if (mixUserInfo.userId.isNullOrEmpty()) mixUserInfo.targetUserId else mixUserInfo.userId
                param.title = mixUserInfo.nickName
                param.headImg = mixUserInfo.headImg
                if (context != null) {
                    AppGlobals.routeParser!!.parserRouteAction(context, action)
                }
            }
        }
    }


    override fun attachLayoutId(): Int {
        // Both layouts must contain every id looked up in initView, or those fields stay null and
        // their setters are skipped.
        return if (UserSession.isFemale()) R.layout.layout_itemview_attentionfans else R.layout.layout_itemview_attentionfans_male
    }


}
