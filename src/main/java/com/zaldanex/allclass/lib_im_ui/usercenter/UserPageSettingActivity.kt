/*
 * Shows settings for another user, whose data arrives as JSON in the launching intent's
 * intentJsonParam extra. The screen has a follow switch, a report entry, a clear-messages entry
 * that only shows a toast, and a link to that user's page. bindTitleViews gets the view model,
 * wires the observers and click listeners, and then calls loadTargetUser, which fills the header
 * and asks for the follow status. The status result sets the switch, and each follow change result
 * triggers a new status fetch.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.TargetUserEntity
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.views.IconTitleView
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.view.UserComInfoView

class UserPageSettingActivity : BaseActivity() {

    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Set by loadTargetUser and read by each handler when it runs. It stays null when the extra is
     * missing or cannot be parsed.
     */
    private var targetUser: TargetUserEntity? = null

    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(
            UserCenterViewModel::class.java
        )
        // A null status is ignored. followStatus 1 checks the switch and any other value unchecks
        // it. Setting isChecked here fires the change listener with isPressed false, so no request
        // is sent.
        userCenterViewModel.targetUserFollowStatusResult.observe(this) {
            if (it != null) {
                findViewById<Switch>(R.id.swFollow).isChecked = it.followStatus == 1
            }
        }
        userCenterViewModel.changeFollowStatusResult.observe(this) {
            // Fetches the status again so the switch matches the server. The !! throws if
            // targetUser or its targetUserAid is null.
            userCenterViewModel.fetchTargetUserStatus(targetUser?.targetUserAid!!)
        }
        findViewById<Switch>(R.id.swFollow).setOnCheckedChangeListener { buttonView, isChecked ->
            // Only a tap counts, not the status shown on load.
            if (!buttonView.isPressed) return@setOnCheckedChangeListener
            val uid = UserSession.userId
            // Compares the session user id with targetUser.userId. On a match only a toast is
            // shown.
            if (uid == targetUser?.userId) {
                ToastUtils.showToast(getString(R.string.userpage_cannot_follow_self))
                return@setOnCheckedChangeListener
            }
            // Checked sends 0 and unchecked sends 1. For example, switching on calls
            // changeFollowStatus(aid, 0).
            userCenterViewModel.changeFollowStatus(targetUser?.targetUserAid!!, if (isChecked) 0 else 1)
        }

        findViewById<IconTitleView>(R.id.settingReport)
            .setOnClickListener {
                // Builds a CommonIntentEntity through its no-arg constructor, made accessible so a
                // non-public one still works. Its content is the target aid, or "" when absent.
                // routeParser!! throws when no parser is set.
                val intent = ActionIds.reportId()
                AppGlobals.routeParser!!.parserRouteAction(
                    this@UserPageSettingActivity, ActionEntity().apply {
                        id = intent
                        param = CommonIntentEntity::class.java.getDeclaredConstructor().apply {
                            isAccessible = true
                        }.newInstance().apply {
                            content = targetUser?.targetUserAid ?: ""
                        }
                    }
                )
            }
        findViewById<IconTitleView>(R.id.settingClearMessage)
            .setOnClickListener {
                ToastUtils.showToast(getString(R.string.user_page_function_unopen))
            }

        findViewById<LinearLayout>(R.id.llUserDetail)
            .setOnClickListener {
                // Does nothing until a target user has been parsed. Each missing field becomes an
                // empty string.
                val user = targetUser ?: return@setOnClickListener
                val intent = ActionIds.userPageId()
                AppGlobals.routeParser!!.parserRouteAction(
                    this@UserPageSettingActivity, ActionEntity().apply {
                        id = intent
                        param = UserEntity::class.java.getDeclaredConstructor().apply {
                            isAccessible = true
                        }.newInstance().apply {
                            userId = user.targetUserAid ?: ""
                            nickName = user.targetUserNickname ?: ""
                            headImg = user.targetUserDetailBg ?: ""
                        }
                    }
                )
            }


        // Runs last so that userCenterViewModel is already assigned when loadTargetUser calls
        // fetchTargetUserStatus.
        loadTargetUser(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_user_page_setting)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.user_page_setting))

    }


    /**
     * A null intent leaves targetUser unchanged. Malformed JSON is caught and gives null, and then
     * no views are filled and no status is fetched.
     */
    private fun loadTargetUser(intent: Intent?) {
        if (intent != null) {
            val userJson = intent.getStringExtra("intentJsonParam")
            targetUser = try {
                Gson().fromJson(userJson, TargetUserTypeToken().type)
            } catch (e: Exception) {
                null
            }
        }
        targetUser?.let {
            ImageLoader.loadInto(findViewById<SimpleDraweeView>(R.id.sdvHeadView), it.targetUserHeadImg)
            findViewById<TextView>(R.id.tvNickname).text = it.targetUserNickname
            // Each targetUserLabel value turns on one badge (1 new user, 2 setGodness, 3
            // setImmortal). VIP shows for any targetUserVip above 0.
            findViewById<UserComInfoView>(R.id.userComInfo)
                .setSexAge(it.targetUserGender, it.targetUserAge)
                .setGodness(it.targetUserLabel == 2)
                .setNewUser(it.targetUserLabel == 1)
                .setImmortal(it.targetUserLabel == 3)
                .setVip(it.targetUserVip > 0)
                .setLevel(it.targetUserGender, it.userLevel)
            userCenterViewModel.fetchTargetUserStatus(it.targetUserAid)
        }
    }

}
