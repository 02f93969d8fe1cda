/*
 * Renders one row of a ranking list from a MixUserEntity, showing a medal image for the first
 * three positions and a number for the rest. setView fills in the name, ID, status and badges, and
 * hides identifying details when mysteryMen is nonzero. The gender given to the badge view is read
 * from the item's info params. The row's click opens the user page only for users who are not
 * mysteryMen and whose gender differs from the session's.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.view.UserComInfoView
import com.zaldanex.allclass.lib_utils.DensityUtils

@RvItem(id = 5, spanCount = 1)
class BlockRankItemView(context: Context, fm: FragmentManager, parent: ViewGroup) : BaseRvItemView(context, fm, parent) {
    /**
     * Every side gets 16dp, so adjacent rows are separated by twice that.
     */
    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val a = DensityUtils.dp2px(context, 16f)
        outRect.left = a
        outRect.right = a
        outRect.top = a
        outRect.bottom = a
        return true
    }

    override fun attachLayoutId(): Int {
        return R.layout.layout_itemview_rank
    }

    override fun initView(context: Context?, view: View?) {

    }

    override fun setView() {
        (data as? MixUserEntity)?.let { user ->
            getView()?.let { view ->
                ImageLoader.loadInto(view.findViewById(R.id.user_photo), user.headImg)
                view.findViewById<TextView>(R.id.user_name)?.let {
                    it.text = user.nickName
                }

                // The ID is shown as "ID:" followed by userId, for example "ID:1024". The field is
                // hidden below when mysteryMen is nonzero.
                view.findViewById<TextView>(R.id.user_id)?.let {
                    val userId = "ID:${user.userId}"
                    it.text = userId
                }

                view.findViewById<TextView>(R.id.user_status)?.let {
                    it.text = user.onlineStatus
                }
                ViewUtils.setVisibility(view.findViewById(R.id.user_id), user.mysteryMen == 0)

                // gender falls back to 0 when info, its params or the key is missing. For mystery
                // users the age passed is 0 and VIP is suppressed. The level is shown only for
                // non-mystery users whose own gender is 0.
                view.findViewById<UserComInfoView>(R.id.userComInfo)?.let {
                    val gender = info?.params?.getInt("gender", 0) ?: 0
                    it.hideAll()?.setSexAge(gender, if(user.mysteryMen == 0) user.userAge else 0)?.setVip(user.isVip > 0 && user.mysteryMen == 0)?.setGodness(user.userLabel == 2)?.setNewUser(user.userLabel == 1)?.setImmortal(user.userLabel == 3)
                            ?.setLevel(gender, if (user.mysteryMen == 0 && user.gender == 0) user.userLevel else null)
                }

                // position is zero-based. Positions 0, 1 and 2 get the first, second and third
                // medal images and hide the number. From 3 on, the medal is hidden and the number
                // is position + 1, so position 3 shows "4".
                if (position < 3) {
                    ViewUtils.setVisibility(view.findViewById(R.id.user_rank_sort), true)
                    view.findViewById<ImageView>(R.id.user_rank_sort)?.let {
                        it.setImageResource(if (position == 0) R.drawable.ic_rank_1th else if (position == 1) R.drawable.ic_rank_2th else R.drawable.ic_rank_3th)
                    }
                    ViewUtils.setVisibility(view.findViewById(R.id.user_rank_num), false)
                } else {
                    ViewUtils.setVisibility(view.findViewById(R.id.user_rank_sort), false)
                    ViewUtils.setVisibility(view.findViewById(R.id.user_rank_num), true)
                    view.findViewById<TextView>(R.id.user_rank_num)?.let {
                        val position = "${position + 1}"
                        it.text = position
                    }
                }
            }

            getView()?.let { view ->
                view.setOnClickListener {
                    // Taps do nothing for mystery users or for users whose gender matches the
                    // session's.
                    if (UserSession.gender != user.gender && user.mysteryMen == 0) {
                        // Route to the user page with a freshly constructed user parameter
                        val actionContext = context
                        val actionEntity = ActionEntity()
                        actionEntity.id = ActionIds.userPageId()
                        val declaredConstructor = UserEntity::class.java.getDeclaredConstructor()
                        declaredConstructor.isAccessible = true
                        val userEntity = declaredConstructor.newInstance()
                        actionEntity.param = userEntity
                        userEntity.apply {
                            // As on the home user card, the id follows the session's isGenderUnset
                            // flag rather than the compared genders.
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
}
