/*
 * Receives IM SDK callbacks and turns them into app actions: RxBus events, dialogs, route jumps,
 * logout and video-call hand-offs. In onNewMessage, each incoming message from another user is
 * mapped to a short preview string. For custom messages, parseCustomMessage decodes the JSON
 * payload, performs the side effect for its oldType, and returns a preview only for gift and media
 * types. A non-empty preview is wrapped by buildSimpleChatEntity and passed to the lazily created
 * ChatMessageAlerter. Forced-offline, expired-signature and several custom types end the session
 * through openRouteAction. The permission callback either releases or drops the pending call held
 * by IMCoreModule's avCallModel.
 */
package com.zaldanex.allclass.lib_im_ui

import android.app.Activity
import android.content.pm.PackageManager
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.PermissionResultCallback
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.MSGTipEntity
import com.zaldanex.allclass.lib_common.beans.event.UIAppTuiKitMSG35Event
import com.zaldanex.allclass.lib_common.beans.event.UIAppTuiKitMSGEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.toast.CenterToast
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallTotalInfo
import com.zaldanex.allclass.lib_im_ui.bean.VideoChatMatchEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventBannedToPost
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventDELETEGRAYMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventGiftMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventHideVideoMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventMARQUEEMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventNeteaseToken
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventTickOutChat
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventWaitCallMatchSuccess
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventWinnerWallMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIMessageUneadEvent
import com.zaldanex.allclass.lib_im_ui.home.waitcall.SitFloatManager
import com.zaldanex.allclass.lib_im_ui.im.avcall.login.UserModel
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import com.zaldanex.allclass.lib_im_ui.utils.buildSimpleChatEntity
import com.netease.mobsec.WatchMan
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit

class IMMessageListener : IMEventListener(), ConversationManagerKit.MessageUnreadWatcher, PermissionResultCallback {


    /**
     * The alerter is built on first access, from either onNewMessage or resetWaitCall. The same
     * instance is then reused for the life of this listener.
     */
    val waitCallManager by lazy {
        ChatMessageAlerter()
    }

    /**
     * Logout runs first and runs unconditionally, so the session ends even when no activity is in
     * front. Only the jump to the login route depends on a current activity, and param is handed
     * to that route unchanged.
     */
    private fun openRouteAction(param: String) {
        UserSession.logout();
        val activity = AppGlobals.getCurrentActivity()
        if (activity != null) {
            val action = ActionEntity().apply {
                id = ActionIds.loginId()
                this.param = param
            }
            AppGlobals.routeParser!!.parserRouteAction(activity, action)
        }
    }

    /**
     * Returns the preview text shown in the chat alert, or null when the message should raise no
     * alert. Null is returned when there is no custom element or data, when the JSON fails to
     * parse (the exception is swallowed), for unknown types, and for every type handled only by
     * its side effect. The payload bytes are turned into a String with the platform default
     * charset before Gson reads them.
     */
    private fun parseCustomMessage(message: V2TIMMessage): String? {
        val thisMessage = message.customElem
        val data = thisMessage?.data
        val result: String?
        if (data != null) {
            val jsonString = String(data)
            val messageEntity = try {
                Gson().fromJson<CustomIMMessageEntity>(jsonString, CustomIMMessageTypeToken().type)
            } catch (e: Exception) {
                null
            }
            if (messageEntity != null) {
                // oldType selects the branch. Only type03, type05, type06 and type07 yield text.
                // Every other type sets result to null, so no chat alert is raised for it.
                val type = messageEntity.oldType
                when (type) {
                    "type03" -> {
                        // The payload's sender wins when present. For example, if giftSenderUserId
                        // is "" or null, the IM message's own sender is used. A missing giftId is
                        // posted as 0.
                        val sender = if (messageEntity.giftSenderUserId.isNullOrEmpty()) {
                            message.sender
                        } else {
                            messageEntity.giftSenderUserId
                        }
                        RxBus.post(UIEventGiftMessage(messageEntity.giftId ?: 0, sender))
                        result = AppGlobals.getString2(R.string.msg_gift)
                    }

                    "type07" -> {
                        result = AppGlobals.getString2(R.string.video_extra)
                    }

                    "type06" -> {
                        result = AppGlobals.getString2(R.string.audio_extra)
                    }

                    "type05" -> {
                        result = AppGlobals.getString2(R.string.picture_extra)
                    }

                    "type09" -> {
                        // The event is posted even when oldText is null, with "" in its place. The
                        // tip route is opened only when there is text to show.
                        result = null
                        RxBus.post(
                            UIAppTuiKitMSGEvent(
                                messageEntity.oldNum,
                                messageEntity.oldText ?: ""
                            )
                        )
                        if (!messageEntity.oldText.isNullOrEmpty()) {
                            val activity = AppGlobals.getCurrentActivity()
                            if (activity != null) {
                                val action = ActionEntity().apply {
                                    id = ActionIds.tuiKitMsgTipId()
                                    // MSGTipEntity is created through its declared no-arg
                                    // constructor with accessibility turned on. This lets a
                                    // non-public constructor be used; then msgtv is filled in.
                                    this.param = MSGTipEntity::class.java.getDeclaredConstructor().apply {
                                        isAccessible = true
                                    }.newInstance().apply {
                                        this.msgtv = messageEntity.oldText ?: ""
                                    }
                                }
                                AppGlobals.routeParser!!.parserRouteAction(activity, action)
                            }
                        }
                    }

                    "type10" -> {
                        result = null
                        // Order matters: the tick-out event goes out first, then logout and the
                        // login route with the text as its param. Only after that is the dialog
                        // attached to whatever activity is current, and only when it is a
                        // FragmentActivity.
                        RxBus.post(UIEventTickOutChat(messageEntity.oldText ?: ""))
                        openRouteAction(messageEntity.oldText ?: "")
                        if (!messageEntity.oldText.isNullOrEmpty()) {
                            val activity =
                                AppGlobals.getCurrentActivity() as? FragmentActivity
                            if (activity != null) {
                                val simpleAlertDialog = CommonAlertDialog.Builder()
                                    .withContent(messageEntity.oldText ?: "")
                                    .withConfirmAction(activity.getString(R.string.sure_i_known)) {
                                        // Empty Body
                                    }
                                    .build()
                                simpleAlertDialog.show(
                                    activity.supportFragmentManager,
                                    CommonAlertDialog::class.java.name
                                )
                            }
                        }
                    }

                    "type12" -> {
                        // The sender id from the payload is recorded in ConversationConfig's
                        // stranger list; no UI is shown.
                        ConversationConfig.instance.addStrangerId(messageEntity.oldId)
                        result = null
                    }

                    "type31" -> {
                        result = null
                        RxBus.post(UIEventWinnerWallMessage(messageEntity.oldText ?: ""))
                    }

                    "type32" -> {
                        result = null
                        RxBus.post(UIEventMARQUEEMessage(messageEntity.oldText ?: ""))
                    }

                    "type33" -> {
                        result = null
                        RxBus.post(UIEventHideVideoMessage(messageEntity.oldNum))
                    }

                    "type34" -> {
                        result = null
                        // Same informational dialog as type10 but without logout or routing. It is
                        // skipped when the text is empty or the current activity is not a
                        // FragmentActivity.
                        if (!messageEntity.oldText.isNullOrEmpty()) {
                            val activity =
                                AppGlobals.getCurrentActivity() as? FragmentActivity
                            if (activity != null) {
                                val simpleAlertDialog = CommonAlertDialog.Builder()
                                    .withContent(messageEntity.oldText ?: "")
                                    .withConfirmAction(activity.getString(R.string.sure_i_known)) {
                                        // Empty Body
                                    }
                                    .build()
                                simpleAlertDialog.show(
                                    activity.supportFragmentManager,
                                    CommonAlertDialog::class.java.name
                                )
                            }
                        }
                    }

                    "type35" -> {
                        result = null
                        RxBus.post(
                            UIAppTuiKitMSG35Event(
                                messageEntity.oldNum,
                                messageEntity.oldText ?: ""
                            )
                        )
                    }

                    "type42" -> {
                        result = null
                        // Ends the session and opens the login route with an empty param, as a
                        // forced offline does.
                        openRouteAction("")
                    }

                    "type36" -> {
                        result = null
                        // 获取网易token
                        WatchMan.setSeniorCollectStatus(true);
                        // Senior collection is turned on only around the getToken call and
                        // switched back off right after it is issued. The token arrives through
                        // the callback into saveNeteaseToken.
                        WatchMan.getToken { code, s, token ->
                            saveNeteaseToken(code, s, token)
                        };
                        WatchMan.setSeniorCollectStatus(false);
                    }

                    // 匹配成功消息
                    "type50" -> {
                        result = null
                        val dataChat = messageEntity.waitCallChatInfo
                        Log.d("AVCallModule", "坐等成功消息:" + (dataChat?.female_nickname ?: ""))
                        // The float is hidden and the match-success event posted for every type50
                        // message, before any field is checked. Malformed or foreign match data
                        // therefore still clears the waiting state.
                        SitFloatManager.hide(true)
                        RxBus.post(UIEventWaitCallMatchSuccess())
                        // The call proceeds only when data, event, female and male are all
                        // present, event equals "event_key", and the current user is one of the
                        // two parties.
                        if (dataChat != null
                            && dataChat.data != null
                            && dataChat.event != null
                            && dataChat.event == "event_key"
                            && dataChat.female != null
                            && dataChat.male != null
                            && (UserSession.isCurrentUser(dataChat.male) || UserSession.isCurrentUser(
                                dataChat.female
                            ))
                        ) {
                            val matchData = dataChat.data
                            // With no order in the match data, the user is routed to the female
                            // wait-call screen. Otherwise the call is started at once with the
                            // order attached.
                            if (matchData?.order == null) {
                                val activity = AppGlobals.getCurrentActivity()
                                if (activity != null) {
                                    val action = ActionEntity().apply {
                                        id = ActionIds.femaleWaitCallId()
                                    }
                                    AppGlobals.routeParser!!
                                        .parserRouteAction(activity, action)
                                }
                            } else {
                                startVideoCall(dataChat)
                            }
                        }
                    }

                    "type40" -> {
                        result = null
                        if (!messageEntity.oldText.isNullOrEmpty()) {
                            // An empty or null oldText posts nothing.
                            RxBus.post(UIEventDELETEGRAYMessage(messageEntity.oldText ?: ""))
                        }
                    }

                    "type41" -> {
                        result = null
                        // bannedStatus is forwarded as-is; this listener does not interpret it.
                        RxBus.post(UIEventBannedToPost(messageEntity.bannedStatus))
                    }

                    "type08" -> {
                        result = null
                        // The content is a fixed app string rather than payload text. Nothing is
                        // shown unless the current activity is a FragmentActivity.
                        val activity = AppGlobals.getCurrentActivity() as? FragmentActivity
                        if (activity != null) {
                            val msg = activity.getString(R.string.sys_chat_tip_one)
                            val simpleAlertDialog = CommonAlertDialog.Builder()
                                .withContent(msg)
                                .withConfirmAction(activity.getString(R.string.sure_i_known)) {
                                    // Empty Body
                                }
                                .build()
                            simpleAlertDialog.show(
                                activity.supportFragmentManager,
                                CommonAlertDialog::class.java.name
                            )
                        }
                    }

                    else -> {
                        result = null
                    }
                }
            } else {
                result = null
            }
        } else {
            result = null
        }
        return result
    }

    /**
     * Only the token is used: it is stored as AppInitializer.appKey, then the event tells
     * listeners a new value is available. The code and message arguments are ignored.
     */
    private fun saveNeteaseToken(i: Int, s: String?, token: String) {
        AppInitializer.appKey = token
        RxBus.post(UIEventNeteaseToken())
    }

    // 权限请求结果回调
    override fun onPermissionsResult(
        activity: Activity?,
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // A single denied entry counts as failure for the whole request, and the early return
        // means the success branch never runs. An empty grantResults skips the loop and is treated
        // as success.
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // 获取权限失败处理
                if (requestCode == 2) {
                    // On failure for request code 2, the pending call is discarded so it cannot be
                    // dispatched later; other request codes fail silently.
                    IMCoreModule.instance.avCallModel.clearPendingCallInfo()
                    // 提示用户音视频权限不足
                    CenterToast.showToast(R.string.permiss_no_av_right)
                }
                return
            }
        }
        // 获取权限成功处理
        if (requestCode == 2) {
            // The pending call held by avCallModel is released only after every requested
            // permission for code 2 was granted.
            IMCoreModule.instance.avCallModel.dispatchPendingCall()
        }
    }

    /**
     * Accessing waitCallManager here creates the alerter if it was never used.
     */
    fun resetWaitCall() {
        waitCallManager.clear()
    }

    /**
     * Requires waitCallChatInfo.data to be non-null; the caller in type50 checks this, and the !!
     * throws otherwise. The current user is set up as the calling side (isCalledParty false), and
     * auto chat is on only when auto_chat is greater than 0.
     */
    fun startVideoCall(waitCallChatInfo: VideoChatMatchEntity) {
        val avCallModule = IMCoreModule.instance.avCallModel
        avCallModule.showIncomingCall(VideoCallTotalInfo().apply {
            isCalledParty = false
            isAutoChat = waitCallChatInfo.data!!.auto_chat > 0
            myOrderInfo = waitCallChatInfo.data?.order
            // A missing v_timeout falls back to 10, and a missing room_id to 0.
            this.vTimeout = waitCallChatInfo.data?.v_timeout ?: 10
            videoCallEntity = VideoCallEntity().apply {
                roomID = waitCallChatInfo.data?.room_id ?: 0
            }
            targetUser = UserModel().apply {
                // The target is the other party: if the current user is the female id, the target
                // gets male, male_nickname and male_avatar. In every other case the female fields
                // are used, including when the user is the male.
                this.userId = if (UserSession.isCurrentUser(waitCallChatInfo.female))
                    waitCallChatInfo.male
                else
                    waitCallChatInfo.female
                this.userName =
                    if (UserSession.isCurrentUser(waitCallChatInfo.female)) waitCallChatInfo.male_nickname
                    else waitCallChatInfo.female_nickname
                this.userAvatar =
                    if (UserSession.isCurrentUser(waitCallChatInfo.female)) waitCallChatInfo.male_avatar
                    else waitCallChatInfo.female_avatar
            }
        })
    }

    /**
     * Shows the repeat-login toast, then logs out and opens the login route with an empty param.
     */
    override fun onForceOffline() {
        super.onForceOffline()
        CenterToast.showToast(R.string.repeat_login_tip)
        openRouteAction("")
    }

    override fun onNewMessage(msg: V2TIMMessage?) {
        super.onNewMessage(msg)
        // Self-sent messages are skipped entirely. Custom-message side effects such as logout,
        // dialogs or calls therefore fire only for messages sent by someone else.
        if (msg != null) {
            val userSession = UserSession
            val sendId = msg.sender
            if (!userSession.isCurrentUser(sendId)) {
                // 提示用户。
                val customMsg = when (msg.elemType) {
                    V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
                        msg.textElem.text ?: ""
                    }

                    V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> {
                        parseCustomMessage(msg)
                    }

                    V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                        AppGlobals.getString2(R.string.picture_extra)
                    }

                    V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> {
                        AppGlobals.getString2(R.string.audio_extra)
                    }

                    V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> {
                        AppGlobals.getString2(R.string.video_extra)
                    }

                    V2TIMMessage.V2TIM_ELEM_TYPE_FACE -> {
                        AppGlobals.getString2(R.string.custom_emoji)
                    }

                    else -> {
                        ""
                    }
                }

                // A null or empty preview, such as from a side-effect-only custom type, produces
                // no alert. The userID is checked again before building the alert entity.
                if (!customMsg.isNullOrEmpty()) {
                    if (!UserSession.isCurrentUser(msg.userID)) {
                        val simpleChatEntity = buildSimpleChatEntity(
                            msg,
                            customMsg
                        )
                        // buildSimpleChatEntity may return null, in which case the message is not
                        // alerted.
                        if (simpleChatEntity != null) {
                            waitCallManager.alertChatMsg(simpleChatEntity)
                        }
                    }
                }
            }
        }
    }

    /**
     * Handled the same way as a forced offline, but with the expired-login toast.
     */
    override fun onUserSigExpired() {
        super.onUserSigExpired()
        CenterToast.showToast(R.string.expired_login_tip)
        openRouteAction("")
    }

    /**
     * Forwards the unread total from ConversationManagerKit unchanged to RxBus subscribers.
     */
    override fun updateUnread(count: Int) {
        RxBus.post(UIMessageUneadEvent(count))
    }
}
