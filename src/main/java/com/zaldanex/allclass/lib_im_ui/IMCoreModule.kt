/*
 * Singleton glue between the app's user session and the TUIKit/V2TIM IM SDK, plus the video-call
 * and greeting flows built on it. init wires listeners and reports device info, onStop logs into
 * IM with the stored user signature, and onStart or unInit tear down IM, timers and subscriptions.
 * A video call runs requestVideoCall (price tips dialog), then greetUser (real-name, silence,
 * reply and order checks), then the call screen. Two RxJava timers run alongside: an alternating
 * recommendation timer and a greet polling timer. Both store their Disposable in shared fields and
 * in the disposables composite, which every teardown path clears.
 */
package com.zaldanex.allclass.lib_im_ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.PermissionDispatcher
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.CallVideoMsgEntity
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.callbacks.ActionCallback
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.api.ConfigRepository
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.util.DeviceInfo
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.api.AccountRepository
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.api.ImApiRepository
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.RecommandGreetInfo
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallTotalInfo
import com.zaldanex.allclass.lib_im_ui.bean.VideoGreetEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoGreetIntent
import com.zaldanex.allclass.lib_im_ui.w.OrderCallback
import com.zaldanex.allclass.lib_im_ui.w.ResultCallback
import com.zaldanex.allclass.lib_im_ui.config.ImConfig
import com.zaldanex.allclass.lib_im_ui.dialog.ActionAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.CallVideoTipsDialog
import com.zaldanex.allclass.lib_im_ui.im.avcall.CallInvitationManager
import com.zaldanex.allclass.lib_im_ui.im.avcall.VideoCallActivity
import com.zaldanex.allclass.lib_im_ui.im.avcall.login.UserModel
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.LazyThreadSafetyMode

/**
 * Only reachable through the companion's instance; all activity-lifecycle callbacks are empty. The
 * ActionCallback methods onStart and onStop carry IM logout and login respectively, so go by their
 * bodies rather than their names.
 */
class IMCoreModule private constructor() : Application.ActivityLifecycleCallbacks, ActionCallback {
    /**
     * Read only in the greet type 2 branch: while true, a type 2 greet just reschedules polling
     * instead of opening the greet screen.
     */
    var sessionReady = false
    /**
     * Holds the recommendation timer's subscription, assigned in onSubscribe; disposing it ends
     * the self-restarting chain in startCallTimeoutTimer.
     */
    var videoCallTimeout: Disposable? = null
    /**
     * Latest greet timer subscription, used to cancel a pending timer before a new one starts; it
     * is also added to disposables.
     */
    var greetDisposable: Disposable? = null
    /**
     * Shared state across greet polls: greetTime is the wait in seconds, and targetUserId and
     * greetNum are sent with the next fetch. Each server result replaces the whole object.
     */
    var greetEntity: VideoGreetEntity = VideoGreetEntity()
    /**
     * Teardown calls clear(), not dispose(), so the composite keeps accepting new subscriptions
     * after a logout.
     */
    var disposables = CompositeDisposable()
    /**
     * One listener object is registered as the TUIKit event listener, the unread watcher and the
     * PermissionDispatcher callback; unInit removes only the first two.
     */
    var imListener = IMMessageListener()

    /**
     * Created on first access; registered only after a successful IM login and unregistered on
     * both teardown paths.
     */
    val avCallModel by lazy { CallInvitationManager() }

    private fun currentInstance(): Any = instance

    /**
     * Logout path. The waiting-call state is reset and invitations unregistered first, and both
     * logout callbacks ignore the result. TUIKit.unInit is called right after logout is requested,
     * not from its callback. Unlike unInit, the IM listener and unread watcher stay registered.
     */
    override fun onStart() {
        imListener.resetWaitCall()
        avCallModel.unregister()
        Log.d("IMCore", "userLogout")
        TUIKit.logout(object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {

            }

            override fun onError(module: String?, code: Int, desc: String?) {

            }

        })
        TUIKit.unInit()
        // Cancels pending requests and the greet timer, since its disposable was added to the
        // composite.
        disposables.clear()
        greetDisposable?.dispose()
        ConversationConfig.instance.clearStrangerIds()
        videoCallTimeout?.dispose()
    }

    /**
     * Full shutdown that also detaches imListener; it does not request an IM logout.
     */
    fun unInit() {
        TUIKit.removeIMEventListener(imListener)
        ConversationManagerKit.getInstance().removeUnreadWatcher(imListener)
        Log.d("IMCore", "unInit")
        disposables.clear()
        TUIKit.unInit()
        ConversationConfig.instance.clearStrangerIds()
        avCallModel.unregister()
        greetDisposable?.dispose()
        videoCallTimeout?.dispose()
    }

    /**
     * Login path. The unread watcher is added even when no login happens. Login is attempted only
     * when authUserEntity exists and userSign is non-empty. Gender and real-name status are copied
     * into TUIKit before login is requested.
     */
    override fun onStop() {
        Log.d("IMCore", "userLoginIM")
        ConversationManagerKit.getInstance().addUnreadWatcher(imListener)

        UserSession.authUserEntity?.let {
            if (!it.userSign.isNullOrEmpty()) {
                TUIKit.userSex = it.gender.toString()
                TUIKit.USER_REAL_NAME_STATUS = it.realnameStatus
                TUIKit.login(it.userId, it.userSign, object : IUIKitCallBack {
                    override fun onSuccess(data: Any?) {
                        Log.d("IMCore", "userLoginIM, onSuccess")
                        // If login fails, call invitations stay unregistered until a later
                        // successful login.
                        avCallModel.register()
                    }

                    override fun onError(module: String?, code: Int, desc: String?) {
                        Log.d("IMCore", "userLoginIM, onError:$desc")
                    }
                })
            }
        }
    }


    /**
     * Starts the home session: IM login, the conversation list's stranger ids and, for users
     * whose gender is unset, the recommendation timer.
     */
    fun start() {
        // Calls onStop directly to log in. Passing type 1 makes the first recommendation wait 120
        // s.
        onStop()
        fetchConversationList()
        startCallTimeoutTimer(1)
    }

    @SuppressLint("CheckResult")
    fun requestVideoCall(targetUser: UserEntity, needAuth: Boolean = true, createRoom: Boolean = true, callback: OrderCallback? = null, channel: Int = 2, greetType: Int = 1) {
        // The pre-call request returns price, coupon and tips. For greetType 2 no dialog is shown
        // and greetUser runs at once; otherwise confirming the tips dialog calls greetUser with
        // the same arguments.
        ImApiRepository.preVideoCall(UserSession.userId,
                targetUser.userId, SignedRequests.buildAidUidRequest(targetUser.userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (greetType == 2) {
                        greetUser(targetUser, needAuth, createRoom, callback, channel, greetType)
                        return@subscribe
                    }
                    // Dialog text by price. videoPrice "0" gives the free-chat text. With "30" and
                    // couponTime 10, the result is the free-chat prefix followed by "10s)". With
                    // "30" and couponTime 0, it is prefix + "30" + unit.
                    pendingUserId = when (it.videoPrice) {
                        "0" ->  AppGlobals.appContext.getString(R.string.video_call_tofree_chat)
                        else -> {
                            if (it.couponTime > 0) {
                                "${AppGlobals.appContext.getString(R.string.video_call_free_chat)}${it.couponTime}s)"
                            } else {
                                "${AppGlobals.appContext.getString(R.string.im_core_chat_free_arc)}${it.videoPrice}${AppGlobals.appContext.getString(R.string.im_core_chat_free_unit)}"
                            }
                        }
                    }
                    // With no current activity, or one that is not a FragmentActivity, no dialog
                    // is shown and greetUser is never reached.
                    AppGlobals.getCurrentActivity()?.let { activity ->
                        (activity as? FragmentActivity)?.apply {
                            val videoEntity = CallVideoMsgEntity()
                            videoEntity.msgcontent = pendingUserId ?: ""
                            videoEntity.msgtips = it.tips ?: ""
                            CallVideoTipsDialog(videoEntity) {
                                greetUser(targetUser, needAuth, createRoom, callback, channel, greetType)
                            }.show(supportFragmentManager, CallVideoTipsDialog::class.java.name)
                        }
                    }
                }, ::logThrowable)
    }

    /**
     * Holds the last dialog text built by requestVideoCall.
     */
    var pendingUserId: String? = null

    /**
     * Pre-call failures only show a toast; greetUser and the callback are not reached.
     */
    private fun logThrowable(throwable: Throwable) {
        ToastUtils.showToast(ErrorUtils.getErrorMessage(throwable))
    }


    var mixMoments: ArrayList<MixMomentEntity>? = null


    /**
     * Runs only while the user's gender is unset. Type 1 waits 120 s and any other value waits 300
     * s. On completion it fetches a recommendation with the same type, then restarts with the
     * other type. Example: 1 (2 min) → 2 (5 min) → 1 and so on; a type of 3 waits 300 s and then
     * restarts as 1.
     */
    fun startCallTimeoutTimer(type: Int) {
        if (!UserSession.isGenderUnset) {
            return
        }
        // Keeps at most one chain alive when start is called again.
        videoCallTimeout?.takeIf { !it.isDisposed }?.dispose()
        // When the timer ends, fetch a recommendation and restart with the other interval
        Observable.timer(if (type == 1) { 2 * 60L } else { 5 * 60L }, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onComplete() {
                        fetchRecommendGreet(type)
                        startCallTimeoutTimer(if (type == 1) {
                            2
                        } else {
                            1
                        })
                    }

                    override fun onNext(t: Long) {}

                    // Each restart replaces the stored disposable, so disposing the field always
                    // stops the current link of the chain.
                    override fun onSubscribe(disposable: Disposable) {
                        videoCallTimeout = disposable
                    }

                    // A timer error ends the chain with no restart.
                    override fun onError(e: Throwable) {

                    }
                })
    }


    /**
     * The returned user ids replace ConversationConfig's stranger ids; failures are ignored, so
     * the previous ids remain.
     */
    fun fetchConversationList() {
        disposables.add(AccountRepository.getChatedUserIds().subscribe({
            updateConversationList(it)
        }, ::onConversationError))
    }

    private fun updateConversationList(conversationItems: List<Long>) {
        ConversationConfig.instance.replaceStrangerIds(conversationItems)
    }

    private fun onConversationError(throwable: Throwable) {
    }

    /**
     * Opens an outgoing call after a series of gates, each of which may route elsewhere and stop.
     * Calling yourself does nothing. The real-name dialog may appear, then the order is queried.
     * Silenced users and users with no message reply right are routed away without any callback.
     * Otherwise onOrderLoaded fires, then either the call screen opens or the order-exhausted
     * route runs.
     */
    @SuppressLint("CheckResult")
    fun greetUser(targetUser: UserEntity, needAuth: Boolean = true, createRoom: Boolean = true, callback: OrderCallback? = null, channel: Int = 2, greetType: Int = 1) {
        if (targetUser.userId == UserSession.userId) {
            return
        }
        // Users whose gender is unset skip the real-name gate. Example: needAuth true, gender set
        // and realnameStatus 0 show the dialog, and no order request is made.
        if (needAuth && !UserSession.isGenderUnset && UserSession.realnameStatus != 1) {
            ActionAlertDialog.Builder().withContent(AppGlobals.getString2(R.string.userpage_dlg_content))
                    .setConfirmWithCallback(AppGlobals.getString2(R.string.auth_to)) {
                        // Throws if no activity is current when confirm is tapped.
                        val activity = AppGlobals.getCurrentActivity()!!
                        val actionEntity = ActionEntity().apply {
                            id = ActionIds.realNameAuthId()
                        }
                        AppGlobals.routeParser!!.parserRouteAction(activity, actionEntity)
                    }
                    .setCancelWithCallback(AppGlobals.getString2(R.string.cancel)) { true }
                    .build()
                    .apply { (AppGlobals.getCurrentActivity() as? FragmentActivity)?.let { show(it.supportFragmentManager, ActionAlertDialog::class.java.name) } }
            return
        }

        ImApiRepository.queryOrderInfo(greetType, UserSession.accessToken, SignedRequests.buildChatRequest(targetUser.userId, channel), channel, targetUser.userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only silenced values 2 and 3 block; any other value continues to the reply
                    // check.
                    if (it.silenced == 2 || it.silenced == 3) {
                        AppGlobals.getCurrentActivity()?.let { context ->
                            val actionEntity = ActionEntity().apply {
                                id = ActionIds.silencedId()
                            }
                            AppGlobals.routeParser!!.parserRouteAction(context, actionEntity)
                        }
                        return@subscribe
                    }
                    if (it.msgReply == 0) {
                        AppGlobals.getCurrentActivity()?.let { context ->
                            val actionEntity = ActionEntity().apply {
                                id = ActionIds.noMsgReplyId()
                            }
                            AppGlobals.routeParser!!.parserRouteAction(context, actionEntity)
                        }
                        return@subscribe
                    }
                    callback?.onOrderLoaded(it)

                    if (!ImConfig.isOrderExhausted(it)) {
                        // isCalledParty false marks this side as the caller; with createRoom false
                        // nothing is shown even though the order is valid.
                        if (createRoom) {
                            // The room id comes from the order, and the target user's id, nickname
                            // and avatar fill the call peer.
                            avCallModel.showIncomingCall(VideoCallTotalInfo().apply {
                                isCalledParty = false
                                myOrderInfo = it
                                videoCallEntity = VideoCallEntity().apply {
                                    roomID = it.roomId
                                }
                                this.targetUser = UserModel().apply {
                                    userId = targetUser.userId
                                    userName = targetUser.nickName
                                    userAvatar = targetUser.headImg
                                }
                            })
                        }
                        return@subscribe
                    }
                    // Reached only when ImConfig judges the order exhausted.
                    AppGlobals.getCurrentActivity()?.let { context ->
                        val actionEntity = ActionEntity().apply {
                            id = ActionIds.orderExhaustedId()
                        }
                        AppGlobals.routeParser!!.parserRouteAction(context, actionEntity)
                    }
                }, {
                    // Order query failures show a toast and pass the same message to
                    // callback.onError.
                    val message = ErrorUtils.getErrorMessage(it)
                    ToastUtils.showToast(message)
                    callback?.onError(message)
                })
    }

    /**
     * A positive time overrides greetTime. If greetTime is then ≤ 0, nothing is scheduled.
     * Example: scheduleGreetTimer(30) waits 30 s and then fetches a greet for the stored target
     * and count.
     */
    fun scheduleGreetTimer(time: Long = -1) {
        if (time > 0) {
            greetEntity.greetTime = time
        }
        if (greetEntity.greetTime > 0) {
            greetDisposable?.takeIf { !it.isDisposed }?.dispose()
            Observable.timer(greetEntity.greetTime, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : Observer<Long> {
                        override fun onComplete() {
                            disposables?.apply {
                                // The server result fully replaces greetEntity. Its greetTime
                                // drives the next no-argument reschedule.
                                add(HomeRepository.fetchVideoGreetUser(greetEntity.targetUserId.toString(), greetEntity.greetNum).subscribe({
                                    greetEntity = it
                                    // Types 1 and 5 only reschedule the timer
                                    if (it.greetType == 1 || it.greetType == 5) {
                                        // With no argument, the wait comes from the greetTime in
                                        // the just-received result.
                                        scheduleGreetTimer()
                                        return@subscribe
                                    }
                                    // Type 3 clears the target and count before polling again, so
                                    // the next fetch sends 0 for both.
                                    if (it.greetType == 3) {
                                        greetEntity.apply {
                                            greetNum = 0
                                            targetUserId = 0
                                        }
                                        scheduleGreetTimer()
                                    } else if (it.greetType == 2) {
                                        if (sessionReady) {
                                            scheduleGreetTimer()
                                        } else if (it.anchorInfo != null) {
                                            Log.d("IMCore", "to activity")
                                            val activity = AppGlobals.getCurrentActivity()
                                            if (activity != null) {
                                                val actionEntity = ActionEntity().apply {
                                                    id = ActionIds.videoGreetId()
                                                    param = VideoGreetIntent().apply {
                                                        videoUrl = it.anchorInfo!!.videoUrl
                                                        nickName = it.anchorInfo!!.nickName ?: ""
                                                        headImg = it.anchorInfo!!.headImg ?: ""
                                                        targetUserId = it.targetUserId.toString()
                                                    }
                                                }
                                                AppGlobals.routeParser!!.parserRouteAction(activity, actionEntity)
                                            }
                                        }
                                    }
                                }, {

                                }))
                            }
                            // Zeroed once the fetch has been started. A no-argument
                            // scheduleGreetTimer then schedules nothing until greetEntity is
                            // replaced or a positive time is passed.
                            greetEntity.greetTime = 0
                            Log.d("IMCore", "fetchVideoGreetUser, onComplete")
                        }

                        override fun onNext(t: Long) {
                        }

                        // Stored for the restart check and also added to the composite, so
                        // teardown's clear() cancels a pending greet timer.
                        override fun onSubscribe(d: Disposable) {
                            greetDisposable = d
                            disposables.add(d)
                        }

                        // A timer error leaves greetTime unchanged and schedules nothing.
                        override fun onError(e: Throwable) {

                        }
                    })
        }
    }

    /**
     * The type (1 or 2 from the timer) is passed to the server unchanged; errors are ignored.
     */
    private fun fetchRecommendGreet(type: Int) {
        disposables.add(HomeRepository.fetchRecommandGreetInfo(type).subscribe({
            handleRecommendGreet(it)
        }, {
            onRecommendError(it)
        }))
    }

    /**
     * Acts only on status 1. Type 1 opens the recommendation list; any other type opens the video
     * greet for userInfo and does nothing when userInfo is null. Both routes use the application
     * context, not an activity.
     */
    private fun handleRecommendGreet(recommandGreetInfo: RecommandGreetInfo) {
        if (recommandGreetInfo.status == 1) {
            // Nothing is opened while a video call is on top
            val topActivityName = AppGlobals.getCurrentActivity()?.javaClass?.simpleName
            // With no current activity, topActivityName is null and the nullable equals returns
            // false, so routing still happens.
            if (!topActivityName.equals(VideoCallActivity::class.java.simpleName)) {
                if (recommandGreetInfo.type == 1) {
                    val context = AppGlobals.appContext
                    val actionEntity = ActionEntity().apply {
                        id = ActionIds.recommendGreetListId()
                    }
                    AppGlobals.routeParser!!.parserRouteAction(context, actionEntity)
                } else {
                    recommandGreetInfo.userInfo?.let { user ->
                        val context = AppGlobals.appContext
                        val actionEntity = ActionEntity().apply {
                            id = ActionIds.recommendVideoGreetId()
                            param = user
                        }
                        AppGlobals.routeParser!!.parserRouteAction(context, actionEntity)
                    }
                }
            }
        }
    }

    private fun onRecommendError(throwable: Throwable) {
    }

    /**
     * Reports a chat with friend_uid; both the result and errors are ignored.
     */
    fun onUserChatted(friend_uid: String) {
        Log.d("ConversationConfig", "chated with user:$friend_uid")
        disposables.add(AccountRepository.getOnChatedUser(friend_uid).subscribe({
            onChatSuccess(it)
        }, ::onChatError))
    }

    private fun onChatSuccess(o: Any) {

    }

    private fun onChatError(throwable: Throwable) {
    }

    /**
     * Tells the callee that a call went unanswered via a custom message of type 7. Its text and
     * extra both carry the out-of-time string, and oldId is the recipient. An empty id sends
     * nothing.
     */
    fun sendVideoCallNoResponseMsg(toUserId: String) {
        if (toUserId.isEmpty()) {
            return
        }
        val info = CustomIMMessageEntity().apply {
            oldVersion = TUIKitConstants.version
            oldText = AppGlobals.getString2(R.string.videocall_outoftime)
            msgType = 7
            val timerText = oldText
            oldCommonInfoExtra = timerText ?: ""
            oldId = toUserId // 打电话userId
        }
        val gson = Gson()
        // Used only for the log line; the message body is serialized again below from the same
        // entity.
        val json = gson.toJson(info) ?: gson.toJson(Any())
        Log.d("IMCore", "sendVideoCallNoResponseMsg, info:$json")
        val data = V2TIMManager.getMessageManager().createCustomMessage(
                Gson().let { it.toJson(info) ?: it.toJson(Any()) }.toByteArray())
        // V2TIM argument order: receiver user id, null group id for one-to-one delivery, normal
        // priority, onlineUserOnly false, and no offline push info. Failures are only logged.
        V2TIMManager.getMessageManager().sendMessage(data, toUserId,
                null,
                V2TIMMessage.V2TIM_PRIORITY_NORMAL,
                false, null,
                object : V2TIMSendCallback<V2TIMMessage> {
                    override fun onProgress(i: Int) {
                    }

                    override fun onError(i: Int, desc: String) {
                        ///发送失败
                        Log.d("IMCore", "sendVideoCallNoResponseMsg, onError:$desc")
                    }

                    override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                        ///发送成功
                        Log.d("IMCore", "sendVideoCallNoResponseMsg, success")
                    }
                })
    }

    /**
     * Sends an accost request to the target user. Success only triggers callback.onSuccess, and
     * the response body is discarded.
     */
    fun queryUserStatus(targetUserId: String, callback: ResultCallback? = null) {
        disposables.add(HomeRepository.accostToOther(targetUserId).subscribe({
            notifySuccess(callback, it)
        }, {
            handleSendError(it)
        }))
    }

    private fun notifySuccess(callback: ResultCallback?, o: Any) {
        callback?.onSuccess()
    }

    /**
     * Error code 120007 shows a dialog only when the current activity is a FragmentActivity;
     * otherwise nothing appears. Every other code shows the error message as a toast.
     */
    private fun handleSendError(throwable: Throwable) {
        val errorCode = ErrorUtils.getErrorCode(throwable)
        // 120007: the accost limit has been reached
        if (errorCode == 120007) {
            AppGlobals.getCurrentActivity()?.let { context ->
                if (context is FragmentActivity) {
                    ActionAlertDialog.Builder()
                            .withContent(AppGlobals.appContext.getString(R.string.userpage_accost_limit))
                            .setConfirmWithCallback(AppGlobals.appContext.getString(R.string.todayluck_gorgeous)) {
                                val appContext = AppGlobals.appContext
                                val actionEntity = ActionEntity().apply {
                                    id = ActionIds.homeTabId()
                                    param = HomeTabEntity().apply {
                                        id = 1024
                                    }
                                }
                                // Routes through the application context to the home tab action
                                // carrying a HomeTabEntity with id 1024.
                                AppGlobals.routeParser!!.parserRouteAction(appContext, actionEntity)
                            }
                            .setCancelWithCallback(AppGlobals.appContext.getString(R.string.sure_do)) { true }
                            .build()
                            .show(context.supportFragmentManager, ActionAlertDialog::class.java.name)
                }
            }
        } else {
            ToastUtils.showToast(ErrorUtils.getErrorMessage(throwable))
        }
    }


    /**
     * SYNCHRONIZED lazy plus the private constructor mean concurrent first accesses create exactly
     * one instance.
     */
    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            IMCoreModule()
        }
        val instance: IMCoreModule
            get() = instanceLazy.value
    }

    /**
     * Registered by init, but this and every other lifecycle callback below has an empty body.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * One-time setup. imListener becomes the permission callback, TUIKit is initialized with the
     * app id and the ImConfig configuration, and the IM event listener is added. Device
     * identifiers and network, SIM, OS and resolution details are then reported. Finally,
     * ConversationConfig is attached to the conversation provider.
     */
    fun init(application: Application) {
        PermissionDispatcher.callback = imListener
        application.registerActivityLifecycleCallbacks(this)
        V2TIMSDKConfig().setLogLevel(V2TIMSDKConfig.V2TIM_LOG_INFO)
        TUIKit.init(application, 1400233717, ImConfig.initTuiKit(application))
        TUIKit.addIMEventListener(imListener)
        ConfigRepository.reportDeviceInfo(SignedRequests.buildEmptyRequest(),
                "YOUR_APP_KEY",
                DeviceInfo.loadAndroidId(AppGlobals.appContext),
                AppInitializer.apiEnv, AppInitializer.appChannel,
                "4", SignedRequests.getOsVersion(),
                SignedRequests.getResolution(AppGlobals.appContext), SignedRequests.getNetworkType2(AppGlobals.appContext), SignedRequests.getSimOperatorName2(AppGlobals.appContext), SignedRequests.getDeviceName())

        // If the conversation provider is null, ConversationConfig is not attached, and
        // stranger-id filtering has no provider to act on.
        ConversationManagerKit.getInstance().mProvider?.setConfingInterface(
                ConversationConfig.instance)
    }


}
