/*
 * A FrameLayout that shows a row of user badges: VIP, sex with age, godness, immortal, new user
 * and level. Each setter finds its TextView by id on every call, changes it and returns the same
 * view, so calls can be chained, such as hideAll() followed by setVip(true). Later calls override
 * earlier ones on the same badge.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.UserLvlInfo
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.utils.WatchManHelper

class UserComInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {

    init {
        // The layout comes from skinHelper, so every skin layout must contain all the ids used
        // below; the direct calls such as setBackgroundResource throw if an id is missing.
        inflate(context, AppGlobals.skinHelper.layoutResId(), this)
    }

    /**
     * 设置会员图标显示
     */
    fun setVip(isVip: Boolean): UserComInfoView {
        ViewUtils.setVisibility(findViewById<TextView>(R.id.com_user_is_vip), isVip)
        return this
    }

    /**
     * 设置男女性别年龄图标显示
     * @param sex：0男，1女
     */
    fun setSexAge(sex: Int, age: Int): UserComInfoView {
        // Sex only picks the badge background here, because visibility is set again after the
        // when.
        when (sex) {
            0 -> {
                //男性
                ViewUtils.setVisibility(findViewById<TextView>(R.id.com_user_age), true)
                findViewById<TextView>(R.id.com_user_age).setBackgroundResource(R.drawable.ic_sex_man)
            }
            1 -> {
                //女性
                ViewUtils.setVisibility(findViewById<TextView>(R.id.com_user_age), true)
                findViewById<TextView>(R.id.com_user_age).setBackgroundResource(R.drawable.ic_sex_woman)
            }
            else -> {
                //其他
                ViewUtils.setVisibility(findViewById<TextView>(R.id.com_user_age), false)
            }
        }
        // Age alone decides the final visibility, so sex 0 with age 0 is hidden despite the man
        // background, and sex 2 with age 25 is shown with whatever background it had before.
        ViewUtils.setVisibility(findViewById<TextView>(R.id.com_user_age), age > 0)
        // The text is written even when the badge is hidden, for example showing "0".
        findViewById<TextView>(R.id.com_user_age).text = "$age"
        return this
    }

    /**
     * 设置女神图标显示
     */
    fun setGodness(isGodness: Boolean): UserComInfoView {
        ViewUtils.setVisibility(findViewById<TextView>(R.id.com_user_is_godness), isGodness)
        return this
    }

    /**
     * 设置是否为仙女图标显示
     */
    fun setImmortal(isImmortal: Boolean): UserComInfoView {
        ViewUtils.setVisibility(findViewById<TextView>(R.id.com_user_is_immortal), isImmortal)
        return this
    }

    /**
     * 设置是否为新用户图标显示
     */
    fun setNewUser(isNewUser: Boolean): UserComInfoView {
        ViewUtils.setVisibility(findViewById<TextView>(R.id.com_user_isnew_user), isNewUser)
        return this
    }

    /**
     * 设置等级图标显示
     */
    fun setLevel(lvl: Int, userLvlInfo: UserLvlInfo?): UserComInfoView {
        // Visibility and content of the level badge are left entirely to WatchManHelper.
        WatchManHelper.setUserLevelView(findViewById<TextView>(R.id.com_user_lvl), lvl, userLvlInfo)
        return this
    }

    /**
     * 隐藏所有的图标
     */
    fun hideAll(): UserComInfoView {
        // Hides the six badge views that the setters above touch, as a reset before the caller
        // turns individual badges back on.
        ViewUtils.setVisibility(findViewById<TextView>(R.id.com_user_age), false)
        ViewUtils.setVisibility(findViewById<TextView>(R.id.com_user_lvl), false)
        ViewUtils.setVisibility(findViewById<TextView>(R.id.com_user_is_vip), false)
        ViewUtils.setVisibility(findViewById<TextView>(R.id.com_user_is_godness), false)
        ViewUtils.setVisibility(findViewById<TextView>(R.id.com_user_isnew_user), false)
        ViewUtils.setVisibility(findViewById<TextView>(R.id.com_user_is_immortal), false)
        return this
    }
}
