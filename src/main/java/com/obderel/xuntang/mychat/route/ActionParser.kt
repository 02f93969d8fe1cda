package com.obderel.xuntang.mychat.route

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.gson.Gson
import com.obderel.xuntang.mychat.home.MainActivity
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.bean.NoticeEntity
import com.zaldanex.allclass.lib_im_ui.RouteActionHandler
import java.util.regex.Pattern

/**
 * The app's route table on top of lib_im_ui's: the main page (the login page while logged out),
 * either showing the start notice that it is handed,
 * the tabbed pages that a HomeTabEntity id chooses (1012–1014 follows and friends, else recharge
 * and VIP), the default route of a new man's start (the youth-mode reminder), and home once youth
 * mode is switched off; the real-name form's next step is the face-verification statement, and
 * the avatar upload's is the profile set-up with that avatar; a gift refused for want of diamonds
 * offers the recharge page; removing a blacklist row asks as blocking does.
 */
class ActionParser private constructor() : RouteActionHandler() {

    companion object {
        private val instance = ActionParser()

        @JvmStatic
        fun getInstance(): ActionParser = instance
    }

    override fun getSchemePattern(): Pattern = Pattern.compile("mychat://route\\?.*")

    override fun parserRouteAction(context: Context, action: ActionEntity?): Boolean {
        if (super.parserRouteAction(context, action) || action == null) return action != null
        when (action.id) {
            ActionIds.mainPageId() -> {
                if (!UserSession.isLoggedIn) {
                    return parserRouteAction(context, ActionEntity().apply { id = ActionIds.loginId(); param = action.param })
                }
                val i = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                (action.param as? Bundle)?.let { i.putExtras(it) }
                // A start notice is shown by the main page, as a route in its intent.
                (action.param as? NoticeEntity)?.let {
                    val notice = ActionEntity().apply { id = if (it.type == 1) ActionIds.imageNoticeId() else ActionIds.textNoticeId(); param = it }
                    i.data = Uri.parse("mychat://route?action=" + Uri.encode(Gson().toJson(notice)))
                }
                context.startActivity(i)
            }
            ActionIds.homeTabId() -> {
                val tab = action.param?.let { Gson().fromJson(Gson().toJson(it), HomeTabEntity::class.java) }
                val target = if (tab != null && tab.id in 1012..1014) ActionIds.attentionFansId() else ActionIds.rechargeId()
                return parserRouteAction(context, ActionEntity().apply { id = target; if (tab != null) param = tab })
            }
            ActionIds.defaultRouteId() -> return parserRouteAction(context, ActionEntity().apply { id = ActionIds.youthAlertId() })
            ActionIds.actionYouthSwitchDone() -> return parserRouteAction(context, ActionEntity().apply { id = ActionIds.mainPageId() })
            ActionIds.uploadHeadNextActionId() -> return parserRouteAction(context, ActionEntity().apply { id = ActionIds.regInfoEditId(); param = action.param })
            ActionIds.blacklistRemove() -> return parserRouteAction(context, ActionEntity().apply { id = ActionIds.setBlackId(); param = action.param })
            ActionIds.sendGiftFailedActionId() -> return parserRouteAction(context, ActionEntity().apply { id = ActionIds.rechargeFloatId() })
            ActionIds.realnameAuthActionId() -> return parserRouteAction(context, ActionEntity().apply { id = ActionIds.immortalStatementId(); param = action.param })
            else -> return false
        }
        return true
    }
}
