/*
 * Dispatches routed actions that the inherited ActionRouter did not consume, mapping each action
 * id either to an Activity start or to a dialog fragment of this module. parserRouteAction first
 * hands the action to the base router. Only if that returns false does it match action.id against
 * the ActionIds accessors. Screens get the action's param as a JSON string in the Intent extra
 * "intentJsonParam", and dialogs get it under the same key in the arguments their factory builds.
 * A few ids (upgrade, alert, share) first parse param into an entity and use its fields to decide
 * whether anything is shown at all.
 */
package com.zaldanex.allclass.lib_im_ui

import android.app.Activity
import android.content.Context
import com.zaldanex.allclass.lib_common.route.NewTaskContext
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.AlertEntity
import com.zaldanex.allclass.lib_common.beans.ShareEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.ActionRouter
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.account.AuthActivity
import com.zaldanex.allclass.lib_im_ui.account.DataSupplementActivity
import com.zaldanex.allclass.lib_im_ui.account.FemaleUploadHeadActivity
import com.zaldanex.allclass.lib_im_ui.account.ImmortalAuthenticationActivity
import com.zaldanex.allclass.lib_im_ui.account.ImmortalStatementActivity
import com.zaldanex.allclass.lib_im_ui.account.LoginActivity
import com.zaldanex.allclass.lib_im_ui.account.PhoneLoginActivity
import com.zaldanex.allclass.lib_im_ui.account.RegInfoEditActivity
import com.zaldanex.allclass.lib_im_ui.account.SexEditActivity
import com.zaldanex.allclass.lib_im_ui.bean.AppUpgradeEntity
import com.zaldanex.allclass.lib_im_ui.dialog.ActionAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.BindPhoneAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.CenterEnvelopesTipDialog
import com.zaldanex.allclass.lib_im_ui.dialog.ChatLimitDialog
import com.zaldanex.allclass.lib_im_ui.dialog.CloseFriendClassDialog
import com.zaldanex.allclass.lib_im_ui.dialog.CommonShareDialog
import com.zaldanex.allclass.lib_im_ui.dialog.CouponAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.DaySignAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.DaySignSuccessAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.EditUserContentAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.EditUserEnvelopesTipDialog
import com.zaldanex.allclass.lib_im_ui.dialog.FriendlinessUserOnlineTipDialog
import com.zaldanex.allclass.lib_im_ui.dialog.GreetAccostDialog
import com.zaldanex.allclass.lib_im_ui.dialog.GreetAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.GreetPhotoDialog
import com.zaldanex.allclass.lib_im_ui.dialog.GreetTextDialog
import com.zaldanex.allclass.lib_im_ui.dialog.GreetTextInputAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.ImageNoticeDialog
import com.zaldanex.allclass.lib_im_ui.dialog.MessageLimitDialog
import com.zaldanex.allclass.lib_im_ui.dialog.NewUserGiftBagTipDialog
import com.zaldanex.allclass.lib_im_ui.dialog.NewUserPrivacyTipDialog
import com.zaldanex.allclass.lib_im_ui.dialog.RandomMatchingDialog
import com.zaldanex.allclass.lib_im_ui.dialog.RecommandVideoGreetDialog
import com.zaldanex.allclass.lib_im_ui.dialog.SetBlackAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.SetRemarkAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.TextNoticeDialog
import com.zaldanex.allclass.lib_im_ui.dialog.TuiKitMSGTipDialog
import com.zaldanex.allclass.lib_im_ui.dialog.TuiKitWroingMSGTipDialog
import com.zaldanex.allclass.lib_im_ui.dialog.UnlockPrivacyAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.UpdateAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.UploadHeadGuideDialog
import com.zaldanex.allclass.lib_im_ui.dialog.UploadHeadTipDialog
import com.zaldanex.allclass.lib_im_ui.dialog.WithDrawBottmDialog
import com.zaldanex.allclass.lib_im_ui.dialog.YouthAlertDialog
import com.zaldanex.allclass.lib_im_ui.home.HeartbeatMatchingActivity
import com.zaldanex.allclass.lib_im_ui.home.HeartbeatRecordActivity
import com.zaldanex.allclass.lib_im_ui.home.HomeRankActivity
import com.zaldanex.allclass.lib_im_ui.home.im.ActivityCenterActivity
import com.zaldanex.allclass.lib_im_ui.home.im.CallRecordsActivity
import com.zaldanex.allclass.lib_im_ui.home.im.LuckRecommendActivity
import com.zaldanex.allclass.lib_im_ui.home.im.SysNoticeActivity
import com.zaldanex.allclass.lib_im_ui.home.im.WhoSeeActivity
import com.zaldanex.allclass.lib_im_ui.home.waitcall.FemaleWaitCallActivity
import com.zaldanex.allclass.lib_im_ui.im.StrangerActivity
import com.zaldanex.allclass.lib_im_ui.im.VideoGreetActivity
import com.zaldanex.allclass.lib_im_ui.im.avcall.VideoCallActivity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.AccountSafeActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.AttentionFansActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.BeautySettingActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.BindingPhoneActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.BlackListActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.CommonActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.ConfigGreetActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.ConvertDiamondActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.DailyEarningsActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.DiamondBillActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.EditUserActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.FeedBackActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.ImmortalAuthActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.LabelActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.ListeningCardActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.MyDynamicActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.MyProfitActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.PublishDynamicActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.RealNameAuthActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.RechargeActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.RechargeFloatActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.ReportActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.SearchActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.SettingActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.TodayLuckActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserAlbumActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserPageActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserPageSettingActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.VideoPageActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WithDrawActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WithDrawDetailActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WithdrawAccountActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WithdrawSuccessActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WriteOffActivity
import com.zaldanex.allclass.lib_im_ui.youth.YouthActivity
import com.zaldanex.allclass.lib_im_ui.youth.YouthSwitchOnOffActivity

/**
 * Keeps no state of its own: every call builds its own Gson instances, intents and dialogs, so
 * concurrent or repeated calls do not share anything through this class.
 */
abstract class RouteActionHandler : ActionRouter() {
    /**
     * Handles one routed action. A null action never reaches the id match. Screens are started
     * from the incoming context, after the wrapping below, while dialogs go to whatever Activity
     * AppGlobals reports as current, so the two targets can differ when this is called from a
     * non-UI component.
     */
    override fun parserRouteAction(context: Context, action: ActionEntity?): Boolean {
        // A screen started from a context that is not an Activity (the application's) opens in a
        // new task, as Android requires.
        @Suppress("NAME_SHADOWING")
        val context = context as? Activity ?: NewTaskContext(context)
        // The possibly wrapped context is passed to the base router as well, so screens the base
        // router starts get the same new-task treatment as the ones started here.
        val result = super.parserRouteAction(context, action)
        // Only actions the base router did not consume are handled here; otherwise false is returned
        if (!result && action != null) {
            // Dialogs attach to the current Activity from AppGlobals, not to the incoming context.
            // If there is no current Activity, or it is not a FragmentActivity, the as? cast
            // yields null instead of throwing. Every dialog branch then quietly does nothing, yet
            // the method still returns true.
            val activity = AppGlobals.getCurrentActivity()
            val activityC = activity as? FragmentActivity
            // Each branch condition is an ActionIds call evaluated in order, and the first one
            // equal to action.id wins. If two accessors ever returned the same value, the later
            // branch could never run.
            when (action.id) {
                ActionIds.appUpgradeId() -> {
                    // param's runtime type is not fixed here. Serializing it and parsing the
                    // string again converts whatever object it holds into an AppUpgradeEntity,
                    // with fields matched by JSON name.
                    val param = action.param

                    if (param != null) {
                        // A fresh Gson is made for serializing and another for parsing. Nothing is
                        // cached between calls.
                        val gson = Gson()
                        var json = gson.toJson(param)
                        if (json == null) {
                            json = gson.toJson(Any())
                        }

                        var entity: AppUpgradeEntity? = null

                        // A parse exception is swallowed and leaves entity null. Malformed upgrade
                        // data therefore shows nothing, but the action still counts as handled.
                        try {
                            entity = Gson().fromJson<AppUpgradeEntity>(
                                json,
                                object :
                                    TypeToken<AppUpgradeEntity?>() {}.type
                            )

                        } catch (e: Exception) {

                        }

                        // Upgrade is offered only when isUpgrade is exactly 1 and apkUrl is
                        // neither null nor empty. For example, isUpgrade 0, or 2, ends the branch
                        // without a dialog even if a URL is present.
                        if (entity != null && entity.isUpgrade == 1 && !entity.apkUrl.isNullOrEmpty()) {
                            // activityC only gates this branch. The dialog itself is shown through
                            // UpdateAlertDialog's static show, which is not given this Activity's
                            // fragment manager.
                            if (activityC != null) {
                                // The && short-circuits, so showMainPagePopDialogSoon, inherited
                                // from the base router, is called only after
                                // UpdateAlertDialog.shouldShow has returned true. It is never
                                // consulted for an upgrade that would not be displayed.
                                if (UpdateAlertDialog.shouldShow(entity, true)
                                    && showMainPagePopDialogSoon("javaClass", action)
                                ) {
                                    UpdateAlertDialog.show(entity, true)
                                }
                            }
                        }
                    }
                }
                // Login is the only screen here started with extra Intent flags. Every other
                // Activity branch relies solely on the context it is started from.
                ActionIds.loginId() -> {
                    // The param, if any, goes to LoginActivity as JSON under intentJsonParam, the
                    // same key every screen branch in this method uses.
                    val i = Intent(context, LoginActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        // When serialization yields null, the extra falls back to {}, which is
                        // what Gson writes for a plain Any(). When param itself is null, no
                        // fallback runs and the extra is stored as a null String, so the receiving
                        // screen sees no JSON at all.
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with
                    // FLAG_ACTIVITY_NEW_TASK. With both set, every Activity in the target task is
                    // finished and LoginActivity becomes its root, so Back cannot return to the
                    // screens that were open before.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i)
                }
                // Same serialization as login but with no flags: VideoCallActivity is pushed onto
                // the task of the context, which for a wrapped non-Activity context is a new one.
                ActionIds.videoCallId() -> {
                    val i = Intent(context, VideoCallActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                // AuthActivity receives the param the same way. A null param means the extra is
                // still put, with a null value.
                ActionIds.authId() -> {
                    val i = Intent(context, AuthActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                // This branch and the RegInfoEditActivity one below create the Gson up front and
                // apply the {} fallback outside the param check, unlike most screen branches.
                ActionIds.videoGreetId() -> {
                    val i = Intent(context, VideoGreetActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    val gson = Gson()
                    if (param != null) {
                        j = gson.toJson(param)
                    }
                    // Because this check is outside the param test, a null param also becomes {}.
                    // VideoGreetActivity and RegInfoEditActivity therefore always receive a JSON
                    // object string, never a null extra.
                    if (j == null) {
                        j = gson.toJson(Any())
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                ActionIds.regInfoEditId()-> {
                    val i = Intent(context, RegInfoEditActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    val gson = Gson()
                    if (param != null) {
                        j = gson.toJson(param)
                    }
                    if (j == null) {
                        j = gson.toJson(Any())
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                // Screens started without extras, such as this one, ignore action.param even when
                // the action carries one.
                ActionIds.sexEditId()-> {
                    val i = Intent(context, SexEditActivity::class.java)
                    context.startActivity(i)
                }
                ActionIds.beautySettingId() -> {
                    val i = Intent(context, BeautySettingActivity::class.java)
                    context.startActivity(i)
                }
                // A null param leaves intentJsonParam as a null String extra here, so ChatActivity
                // gets no JSON in that case.
                ActionIds.chatId() -> {
                    val i = Intent(context, ChatActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                ActionIds.settingId() -> {
                    val i = Intent(context, SettingActivity::class.java)
                    context.startActivity(i)
                }
                // UserPageActivity gets the param serialized as JSON. Any object Gson can
                // serialize is accepted; nothing checks its shape before the start.
                ActionIds.userPageId() -> {
                    val i = Intent(context, UserPageActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }

                // In dialog branches the JSON is stored by the putString call in the factory
                // lambda. action.param?.let yields null for a null param, so the key is present
                // with a null value. The tag passed to showDialog is the dialog's own class name.
                ActionIds.greetAlertId() -> {
                    if (activityC != null) {
                        val dialog = GreetAlertDialog.newInstance { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, GreetAlertDialog::class.java.name)
                    }
                }

                ActionIds.couponAlertId() -> {
                    if (activityC != null) {
                        // Each call builds a new dialog instance, so two identical actions in a
                        // row call showDialog twice with the same tag. What happens to the second
                        // one is decided by showDialog.
                        val dialog = CouponAlertDialog.newInstance { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, CouponAlertDialog::class.java.name)
                    }
                }

                // This dialog is built with create rather than newInstance, as are several others
                // further down. The argument key intentJsonParam is the same for both factory
                // styles.
                ActionIds.recommendVideoGreetId() -> {
                    if (activityC != null) {
                        val dialog = RecommandVideoGreetDialog.create { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, RecommandVideoGreetDialog::class.java.name)
                    }
                }
                // Unlike the login branch, this starts PhoneLoginActivity with no flags, so it
                // stacks on the current task instead of clearing it.
                ActionIds.phoneLoginId() -> {
                    val i = Intent(context, PhoneLoginActivity::class.java)
                    context.startActivity(i)
                }

                ActionIds.actionAlertId() -> {
                    // param is converted to AlertEntity by the same serialize-then-parse round
                    // trip as the upgrade data. A parse failure leaves entity null and no dialog
                    // appears, while the method still returns true.
                    val param = action.param

                    if (param != null) {
                        val gson = Gson()
                        var json = gson.toJson(param)
                        if (json == null) {
                            json = gson.toJson(Any())
                        }

                        var entity: AlertEntity? = null

                        try {
                            entity = Gson().fromJson<AlertEntity>(
                                json,
                                object :
                                    TypeToken<AlertEntity?>() {}.type
                            )

                        } catch (e: Exception) {

                        }

                        if (entity != null) {
                            // The content is always set on the builder. Buttons are added below
                            // only from a btn_list with at least one element.
                            val builder  = ActionAlertDialog.Builder()
                                .withContent(entity.content)

                            // The following checks reduce btn_list to either null or a non-empty
                            // list: a null list and an empty list both end up null, so only a list
                            // with at least one entry reaches the button logic.
                            var btnList = entity.btn_list
                            if(btnList != null ){
                                if(!btnList.isNullOrEmpty()){
                                    btnList = btnList
                                }else{
                                    btnList = null
                                }
                            }else{
                                btnList = null
                            }
                            if( btnList != null){

                                // A single entry always becomes the confirm button, even if its
                                // title is empty. With two or more entries, index 0 is the cancel
                                // button and index 1 the confirm button, each skipped when its
                                // title is null or empty, and any entries past index 1 are
                                // ignored. For example, titles [Cancel, OK] give cancel Cancel and
                                // confirm OK, and titles [null, OK] give only confirm OK.
                                if(btnList!!.size == 1){
                                    builder.setConfirmWithAction(btnList[0].title,btnList[0].action)
                                }else{
                                    if(!btnList[0].title.isNullOrEmpty()){
                                        builder.setCancelWithAction(btnList[0].title,btnList[0].action)
                                    }
                                    if(btnList.size > 1){
                                        if(!btnList[1].title.isNullOrEmpty()){
                                            builder.setConfirmWithAction(btnList[1].title,btnList[1].action)
                                        }
                                    }

                                }

                            }
                            // Content and buttons are prepared even without a FragmentActivity. In
                            // that case the builder is simply discarded without build being
                            // called.
                            if (activityC != null) {
                                val dialog = builder.build()
                                val fragmentManager = activityC.supportFragmentManager
                                dialog.showDialog(fragmentManager, ActionAlertDialog::class.java.name)
                            }
                        }
                    }
                }

                // EditUserActivity takes no extras. By contrast, the two EditUser dialogs near the
                // end of this method do receive the param.
                ActionIds.editUserId() -> {
                    val i = Intent(context, EditUserActivity::class.java)
                    context.startActivity(i)
                }

                // AttentionFansActivity receives the param as JSON under intentJsonParam, or a
                // null String when the action has none.
                ActionIds.attentionFansId() -> {
                    val i = Intent(context, AttentionFansActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                ActionIds.dailyEarningsId() -> {
                    val i = Intent(context, DailyEarningsActivity::class.java)
                    context.startActivity(i)
                }
                // This branch uses param.toString() instead of Gson. The extra therefore holds
                // whatever text the param's runtime type produces; for a map this is the map's own
                // form, such as {type=1}, not JSON. There is no {} fallback, so a null param still
                // gives a null extra.
                ActionIds.withDrawId() -> {
                    val i = Intent(context, WithDrawActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        j = param.toString()
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                // WithDrawDetailActivity is started bare, without the param, unlike
                // WithDrawActivity above.
                ActionIds.withDrawDetailId() -> {
                    val i = Intent(context, WithDrawDetailActivity::class.java)
                    context.startActivity(i)
                }
                ActionIds.myDynamicId() -> {
                    val i = Intent(context, MyDynamicActivity::class.java)
                    context.startActivity(i)
                }
                ActionIds.publishDynamicId() -> {
                    val i = Intent(context, PublishDynamicActivity::class.java)
                    context.startActivity(i)
                }
                // LabelActivity receives the param as JSON, with the same null handling as the
                // other screen branches.
                ActionIds.labelId() -> {
                    val i = Intent(context, LabelActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }

                // The tag passed to showDialog here is the class name of the companion (factory) object, not
                // of DaySignAlertDialog itself. Code that looks this dialog up by tag must use the
                // same name.
                ActionIds.daySignAlertId() -> {
                    if (activityC != null) {
                        val dialog = DaySignAlertDialog.newInstance { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, DaySignAlertDialog.Companion::class.java.name)
                    }
                }
                // Here the expression NewUserGiftBagTipDialog refers to the companion object that
                // newInstance is called on. javaClass therefore yields the companion's class name,
                // not the dialog class name, and the same holds for RandomMatchingDialog below.
                // Lookups by tag must use that companion name.
                ActionIds.newUserGiftBagId() -> {
                    if (activityC != null) {
                        val dialog = NewUserGiftBagTipDialog.newInstance { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, NewUserGiftBagTipDialog.javaClass.name)
                    }
                }

                ActionIds.randomMatchingId() -> {
                    if (activityC != null) {
                        val dialog = RandomMatchingDialog.newInstance { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, RandomMatchingDialog.javaClass.name)
                    }
                }

                ActionIds.daySignSuccessId() -> {
                    if (activityC != null) {
                        val dialog = DaySignSuccessAlertDialog.newInstance { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        // The tag is the class name of DaySignSuccessAlertDialog's companion (factory) object.
                        // Lookups by tag must use the same name.
                        dialog.showDialog(fragmentManager, DaySignSuccessAlertDialog.Companion::class.java.name)
                    }
                }
                // ConfigGreetActivity is started without extras. The greet dialogs elsewhere in
                // this method are the branches that forward param.
                ActionIds.configGreetId() -> {
                    val i = Intent(context, ConfigGreetActivity::class.java)
                    context.startActivity(i)
                }
                ActionIds.greetTextInputId() -> {
                    if (activityC != null) {
                        val dialog = GreetTextInputAlertDialog.newInstance { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        // The tag is the class name of GreetTextInputAlertDialog's companion (factory) object,
                        // so looking it up by GreetTextInputAlertDialog::class will not find it.
                        dialog.showDialog(fragmentManager, GreetTextInputAlertDialog.Companion::class.java.name)
                    }
                }
                // The next group of screens (account, black list, phone binding, write off,
                // common, feedback) take no extras and start on the context exactly as it was
                // passed in.
                ActionIds.accountSafeId() -> {
                    val i = Intent(context, AccountSafeActivity::class.java)
                    context.startActivity(i)
                }
                ActionIds.blackListId() -> {
                    val i = Intent(context, BlackListActivity::class.java)
                    context.startActivity(i)
                }
                ActionIds.bindingPhoneId() -> {
                    val i = Intent(context, BindingPhoneActivity::class.java)
                    context.startActivity(i)
                }
                ActionIds.writeOffId() -> {
                    val i = Intent(context, WriteOffActivity::class.java)
                    context.startActivity(i)
                }
                ActionIds.commonId() -> {
                    val i = Intent(context, CommonActivity::class.java)
                    context.startActivity(i)
                }
                ActionIds.feedBackId() -> {
                    val i = Intent(context, FeedBackActivity::class.java)
                    context.startActivity(i)
                }
                // ImmortalAuthenticationActivity and ImmortalStatementActivity below both receive
                // the param as JSON, unlike ImmortalAuthActivity further down, which is started
                // bare.
                ActionIds.immortalAuthenticationId() -> {
                    val i = Intent(context, ImmortalAuthenticationActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                ActionIds.immortalStatementId() -> {
                    val i = Intent(context, ImmortalStatementActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }

                // StrangerActivity gets the serialized param, or a null extra when the action has
                // none.
                ActionIds.strangerId() -> {
                    val i = Intent(context, StrangerActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                // RechargeActivity and RechargeFloatActivity below share the same extra handling.
                // They differ only in the Activity class that is started.
                ActionIds.rechargeId() -> {
                    val i = Intent(context, RechargeActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                ActionIds.bindPhoneAlertId() -> {
                    if (activityC != null) {
                        val dialog = BindPhoneAlertDialog.newInstance { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, GreetAlertDialog::class.java.name)
                    }
                }
                ActionIds.rechargeFloatId() -> {
                    val i = Intent(context, RechargeFloatActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                // SearchActivity takes no extras.
                ActionIds.searchId() -> {
                    val i = Intent(context, SearchActivity::class.java)
                    context.startActivity(i)
                }
                // VideoPageActivity gets the param as JSON, with the same null and {} handling as
                // the other screen branches.
                ActionIds.videoPageId() -> {
                    val i = Intent(context, VideoPageActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                // The profit and diamond-conversion screens are started without extras. The
                // withdraw account and success screens after them forward the param.
                ActionIds.myProfitId() -> {
                    val i = Intent(context, MyProfitActivity::class.java)
                    context.startActivity(i)
                }
                ActionIds.convertDiamondId() -> {
                    val i = Intent(context, ConvertDiamondActivity::class.java)
                    context.startActivity(i)
                }
                ActionIds.withdrawAccountId() -> {
                    val i = Intent(context, WithdrawAccountActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                ActionIds.withdrawSuccessId() -> {
                    val i = Intent(context, WithdrawSuccessActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                // ImmortalAuthActivity is started with no extras, unlike the
                // ImmortalAuthentication and ImmortalStatement screens above.
                ActionIds.immortalAuthId() -> {
                    val i = Intent(context, ImmortalAuthActivity::class.java)
                    context.startActivity(i)
                }

                ActionIds.luckRecommendId() -> {
                    val i = Intent(context, LuckRecommendActivity::class.java)
                    context.startActivity(i)
                }

                // GreetAccostDialog is built with create, and its tag is the dialog's own class
                // name.
                ActionIds.greetAccostId() -> {
                    if (activityC != null) {
                        val dialog = GreetAccostDialog.create { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, GreetAccostDialog::class.java.name)
                    }
                }
                ActionIds.whoSeeId() -> {
                    val i = Intent(context, WhoSeeActivity::class.java)
                    context.startActivity(i)
                }
                ActionIds.callRecordsId() -> {
                    val i = Intent(context, CallRecordsActivity::class.java)
                    context.startActivity(i)
                }
                // UnlockPrivacyAlertDialog likewise uses create. Its param arrives under
                // intentJsonParam as a possibly null String.
                ActionIds.unlockPrivacyId() -> {
                    if (activityC != null) {
                        val dialog = UnlockPrivacyAlertDialog.create { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, UnlockPrivacyAlertDialog::class.java.name)
                    }
                }
                // The photo and text greet dialogs here use newInstance, and each is tagged with
                // its own class name.
                ActionIds.greetPhotoId() -> {
                    if (activityC != null) {
                        val dialog = GreetPhotoDialog.newInstance { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, GreetPhotoDialog::class.java.name)
                    }
                }

                ActionIds.greetTextId() -> {
                    if (activityC != null) {
                        val dialog = GreetTextDialog.newInstance { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, GreetTextDialog::class.java.name)
                    }
                }
                // UploadHeadGuideDialog is shown only on a FragmentActivity. Otherwise the action
                // is silently dropped but still reported as handled.
                ActionIds.uploadHeadGuideId() -> {
                    if (activityC != null) {
                        val dialog = UploadHeadGuideDialog.newInstance { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, UploadHeadGuideDialog::class.java.name)
                    }
                }
                // The user-page settings, report, female wait-call, diamond bill and real-name
                // screens in the following branches all forward the param as JSON in the same way.
                ActionIds.userPageSettingId() -> {
                    val i = Intent(context, UserPageSettingActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                ActionIds.reportId() -> {
                    val i = Intent(context, ReportActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                ActionIds.femaleWaitCallId() -> {
                    val i = Intent(context, FemaleWaitCallActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                ActionIds.diamondBillId() -> {
                    val i = Intent(context, DiamondBillActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                // TodayLuckActivity takes no extras.
                ActionIds.todayLuckId() -> {
                    val i = Intent(context, TodayLuckActivity::class.java)
                    context.startActivity(i)
                }

                ActionIds.realNameAuthId() -> {
                    val i = Intent(context, RealNameAuthActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)

                }
                // The friend-class and remark dialogs each receive the param and are tagged with
                // their own class names.
                ActionIds.closeFriendClassId() -> {
                    if (activityC != null) {
                        val dialog = CloseFriendClassDialog.newInstance { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, CloseFriendClassDialog::class.java.name)
                    }
                }
                ActionIds.setRemarkId() -> {
                    if (activityC != null) {
                        val dialog = SetRemarkAlertDialog.newInstance { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, SetRemarkAlertDialog::class.java.name)
                    }
                }
                // Two ids share this branch and open the same WithDrawBottmDialog. Once shown, the
                // dialog can only tell them apart through the param stored in its arguments.
                ActionIds.withDrawBottomId(), ActionIds.signActionId() -> {
                    if (activityC != null) {
                        val dialog = WithDrawBottmDialog.newInstance { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, SetRemarkAlertDialog::class.java.name)
                    }
                }
                // SetBlackAlertDialog is built with create and tagged with its own class name.
                ActionIds.setBlackId() -> {
                    if (activityC != null) {
                        val dialog = SetBlackAlertDialog.create { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, SetBlackAlertDialog::class.java.name)
                    }
                }

                // The two TuiKit tip dialogs here are built with create. Each is tagged with its
                // own class name, so the two do not share a tag.
                ActionIds.tuiKitMsgTipId() -> {
                    if (activityC != null) {
                        val dialog = TuiKitMSGTipDialog.create { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, TuiKitMSGTipDialog::class.java.name)
                    }
                }
                ActionIds.tuiKitWrongMsgTipId() -> {
                    if (activityC != null) {
                        val dialog = TuiKitWroingMSGTipDialog.create { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, TuiKitWroingMSGTipDialog::class.java.name)
                    }
                }
                // YouthActivity and YouthSwitchOnOffActivity both receive the param as JSON, while
                // YouthAlertDialog below receives it in its arguments.
                ActionIds.youthId() -> {
                    val i = Intent(context, YouthActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                ActionIds.youthSwitchOnOffId() -> {
                    val i = Intent(context, YouthSwitchOnOffActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                ActionIds.youthAlertId() -> {
                    if (activityC != null) {
                        val dialog = YouthAlertDialog.newInstance { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, YouthAlertDialog::class.java.name)
                    }
                }
                // The notice, upload-head-tip, privacy-tip and envelope-tip dialogs below all use
                // newInstance with the same argument key and are tagged with their own class
                // names.
                ActionIds.textNoticeId() -> {
                    if (activityC != null) {
                        val dialog = TextNoticeDialog.newInstance {
                            putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                        }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, TextNoticeDialog::class.java.name)
                    }
                }
                ActionIds.imageNoticeId() -> {
                    if (activityC != null) {
                        val dialog = ImageNoticeDialog.newInstance {
                            putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                        }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, ImageNoticeDialog::class.java.name)
                    }
                }

                ActionIds.uploadHeadTipId() -> {
                    if (activityC != null) {
                        val dialog = UploadHeadTipDialog.newInstance {
                            putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                        }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, UploadHeadTipDialog::class.java.name)
                    }
                }

                ActionIds.newUserPrivacyTipId() -> {
                    if (activityC != null) {
                        val dialog = NewUserPrivacyTipDialog.newInstance {
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, NewUserPrivacyTipDialog::class.java.name)
                    }
                }
                ActionIds.centerEnvelopesTipId() -> {
                    if (activityC != null) {
                        val dialog = CenterEnvelopesTipDialog.newInstance {
                                putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) })
                            }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, CenterEnvelopesTipDialog::class.java.name)
                    }
                }
                // The heartbeat matching and record screens are started without extras.
                ActionIds.heartbeatMatchingId() -> {
                    val i = Intent(context, HeartbeatMatchingActivity::class.java)
                    context.startActivity(i)

                }
                ActionIds.heartbeatRecordId() -> {
                    val i = Intent(context, HeartbeatRecordActivity::class.java)
                    context.startActivity(i)

                }

                // FriendlinessUserOnlineTipDialog uses create and is tagged with its own class
                // name.
                ActionIds.friendlinessUserOnlineTipId() -> {
                    if (activityC != null) {
                        val dialog = FriendlinessUserOnlineTipDialog.create { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, FriendlinessUserOnlineTipDialog::class.java.name)
                    }
                }
                ActionIds.commonShareId() -> {
                    // ShareEntity is parsed only to check that param converts into it. The entity
                    // itself is never handed on: the dialog receives param serialized a second
                    // time. If parsing throws, no dialog is shown, yet the method returns true.
                    val param = action.param

                    if (param != null) {
                        var entity: ShareEntity? = null
                        val gson = Gson()
                        var json = gson.toJson(param)
                        if (json == null) {
                            json = gson.toJson(Any())
                        }
                        try {
                            entity = Gson().fromJson<ShareEntity>(
                                json,
                                object :
                                    TypeToken<ShareEntity?>() {}.type
                            )

                        } catch (e: Exception) {
                        }
                        if(entity != null){
                            if (activityC != null) {
                                val dialog = CommonShareDialog.newInstance { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                                val fragmentManager = activityC.supportFragmentManager
                                // The tag is the class name of CommonShareDialog's companion (factory) object,
                                // not of CommonShareDialog itself.
                                dialog.showDialog(fragmentManager, CommonShareDialog.Factory::class.java.name)
                            }
                        }

                    }

                }
                // FemaleUploadHeadActivity takes no extras.
                ActionIds.femaleUploadHeadId() -> {
                    val i = Intent(context, FemaleUploadHeadActivity::class.java)
                    context.startActivity(i)
                }
                // Both EditUser dialogs here are built with create, receive the param, and are
                // tagged with their own class names.
                ActionIds.editUserEnvelopesTipId() -> {
                    if (activityC != null) {
                        val dialog = EditUserEnvelopesTipDialog.create { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, EditUserEnvelopesTipDialog::class.java.name)
                    }
                }

                ActionIds.editUserContentId() -> {
                    if (activityC != null) {
                        val dialog = EditUserContentAlertDialog.create { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, EditUserContentAlertDialog::class.java.name)
                    }
                }
                // UserAlbumActivity is started without the param.
                ActionIds.userAlbumId() -> {
                    val i = Intent(context, UserAlbumActivity::class.java)
                    context.startActivity(i)
                }

                // ChatLimitDialog and MessageLimitDialog below use newInstance with the same
                // argument key, and each is tagged with its own class name.
                ActionIds.chatLimitId() -> {
                    if (activityC != null) {
                        val dialog = ChatLimitDialog.newInstance { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, ChatLimitDialog::class.java.name)
                    }
                }
                // SysNoticeActivity, like the listening-card, activity-center and rank screens
                // after it, is started with no extras.
                ActionIds.sysNoticeId() -> {
                    val i = Intent(context, SysNoticeActivity::class.java)
                    context.startActivity(i)
                }

                ActionIds.messageLimitId() -> {
                    if (activityC != null) {
                        val dialog = MessageLimitDialog.newInstance { putString("intentJsonParam", action.param?.let { param -> Gson().toJson(param) }) }
                        val fragmentManager = activityC.supportFragmentManager
                        dialog.showDialog(fragmentManager, MessageLimitDialog::class.java.name)
                    }
                }

                ActionIds.listeningCardId() -> {
                    val i = Intent(context, ListeningCardActivity::class.java)
                    context.startActivity(i)
                }
                ActionIds.activityCenterId() -> {
                    val i = Intent(context, ActivityCenterActivity::class.java)
                    context.startActivity(i)
                }
                ActionIds.homeRankId() -> {
                    val i = Intent(context, HomeRankActivity::class.java)
                    context.startActivity(i)
                }


                // DataSupplementActivity receives the param as JSON, with a null extra when the
                // action has no param.
                ActionIds.dataSupplementId() -> {

                    val i = Intent(context, DataSupplementActivity::class.java)
                    var j: String? = null
                    val param = action.param
                    if (param != null) {
                        val gson = Gson()
                        j = gson.toJson(param)
                        if (j == null) {
                            j = gson.toJson(Any())
                        }
                    }
                    i.putExtra(
                        "intentJsonParam",
                        j
                    )
                    context.startActivity(i)
                }
                else -> {
                    // An id that matches no branch returns false at once, so the caller sees the
                    // action as unhandled by this router.
                    return false
                }
            }
            // Reached after any matched branch, including dialog or parse branches that ended up
            // showing nothing because activityC was null, parsing failed or a field check did not
            // pass.
            return true
        }
        return false
    }
}
