/*
 * Receives Tencent IM signaling callbacks and turns those that carry audio/video call data into
 * app-level events. Each callback parses the JSON payload into a VideoCallEntity and drops it
 * unless its callType is non-zero or its businessID is "av_call". Surviving events go to the
 * optional VideoCallListener. A new invitation is filtered, enriched with the inviter's profile,
 * stored as pendingCallInfo and routed to the video call screen through dispatchPendingCall. No
 * callback arrives until register is called, and unregister also hides the floating view.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall

import android.util.Log
import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallTotalInfo
import com.zaldanex.allclass.lib_im_ui.home.waitcall.SitFloatManager
import com.zaldanex.allclass.lib_im_ui.im.avcall.login.UserInfoRepository
import com.zaldanex.allclass.lib_im_ui.im.avcall.login.UserModel
import com.zaldanex.allclass.lib_im_ui.im.avcall.util.VideoCallHelper.VideoCallEntityToken
import com.zaldanex.allclass.lib_utils.PermissionHelper
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSignalingListener

class CallInvitationManager : V2TIMSignalingListener() {
    /**
     * Every callback null-checks this, so with no listener the events are parsed and then dropped,
     * and the busy veto in onReceiveNewInvitation is skipped.
     */
    var listener: VideoCallListener? = null
    /**
     * Invite IDs seen as cancelled; this class only adds to the list, so an ID stays handled for
     * the life of the object.
     */
    var handledInviteIds: ArrayList<String> = ArrayList()
    /**
     * The call waiting to be routed; showIncomingCall sets it and dispatchPendingCall takes it
     * exactly once.
     */
    var pendingCallInfo: VideoCallTotalInfo? = null

    fun clearPendingCallInfo() {
        pendingCallInfo = null
    }

    fun dispatchPendingCall() {
        // Clearing before the async profile fetch means a second dispatch during the fetch finds
        // nothing, so the same call is not routed twice; a null targetUser drops the call.
        pendingCallInfo?.let { callInfo ->
            pendingCallInfo = null
            val targetUser = callInfo.targetUser
            targetUser?.let {
                if (targetUser.userName.isNullOrEmpty()) {
                    // Fills a missing name and avatar, falling back to "" when the model is null;
                    // failure still routes, so a failed lookup only leaves the name empty.
                    UserInfoRepository.instance.getUserInfoByUserId(
                        targetUser.userId, object : UserInfoRepository.UserInfoCallback {
                            override fun onSuccess(request: UserModel?) {
                                targetUser.userName = request?.userName ?: ""
                                targetUser.userAvatar = request?.userAvatar ?: ""
                                val routeParam = ActionEntity()
                                routeParam.id = ActionIds.videoCallId()
                                routeParam.param = callInfo
                                val currentActivity =
                                    AppGlobals.getCurrentActivity()
                                if (currentActivity != null) {
                                    // Routing needs a current activity; with none the call is
                                    // lost, because pendingCallInfo was already cleared.
                                    AppGlobals.routeParser!!.parserRouteAction(currentActivity, routeParam)
                                }
                            }

                            override fun onFailure(code: Int, msg: String?) {
                                val routeParam = ActionEntity()
                                routeParam.id = ActionIds.videoCallId()
                                routeParam.param = callInfo
                                val currentActivity =
                                    AppGlobals.getCurrentActivity()
                                if (currentActivity != null) {
                                    AppGlobals.routeParser!!.parserRouteAction(currentActivity, routeParam)
                                }
                            }

                        })
                } else {
                    val routeParam = ActionEntity()
                    routeParam.id = ActionIds.videoCallId()
                    routeParam.param = callInfo
                    val currentActivity = AppGlobals.getCurrentActivity()
                    if (currentActivity != null) {
                        AppGlobals.routeParser!!.parserRouteAction(currentActivity, routeParam)
                    }
                }
            }
        }
    }

    fun isInviteHandled(inviteId: String?): Boolean {
        // Null or empty IDs never count as handled, so such calls always go ahead.
        if (inviteId.isNullOrEmpty()) {
            return false
        } else {
            return handledInviteIds.indexOf(inviteId) >= 0
        }
    }



    fun register() {
        V2TIMManager.getSignalingManager().addSignalingListener(this);
    }

    fun unregister() {
        SitFloatManager.hide(true)
        V2TIMManager.getSignalingManager().removeSignalingListener(this);
    }

    /**
     * @param videoCallTotalInfo
     * 显示用户的视频来电
     */
    fun showIncomingCall(videoCallTotalInfo: VideoCallTotalInfo, showDialog: Boolean = true) {
        // Stored before the handled check, so an already handled invite still leaves
        // pendingCallInfo set until it is cleared or dispatched.
        pendingCallInfo = videoCallTotalInfo
        if (isInviteHandled(videoCallTotalInfo.inviteID ?: "")) {
            return
        }

        if (showDialog) {
            AppGlobals.getCurrentActivity()?.let {
                // With showDialog true, this only requests audio permission and leaves the call
                // pending; nothing in this class dispatches it afterwards.
                PermissionHelper.requestAudioPermissions(it, PermissionHelper.REQUEST_CODE_2)
            }
        } else {
            dispatchPendingCall()
        }
    }

    /**
     * 邀请被取消
     *
     * @param inviteID 邀请ID
     * @param inviter  邀请者
     * @param data     数据
     */
    override fun onInvitationCancelled(inviteID: String?, inviter: String?, data: String?) {
        Log.d("AVCallModule", "onInvitationCancelled:$data， inviter：$inviter, inviteID:$inviteID")
        // 解析失败或非音视频通话数据时为 null
        val entity: VideoCallEntity? = data?.let {
            try {
                Gson().fromJson<VideoCallEntity>(it, VideoCallEntityToken().type)
            } catch (e: Exception) {
                null
            }
        }?.takeIf { it.callType != 0 || (it.businessID ?: "") == "av_call" }
        if (entity != null) {
            if (!inviteID.isNullOrEmpty()) {
                // Recording the ID makes a later showIncomingCall for it return early, for example
                // when the inviter cancels while onReceiveNewInvitation is still fetching the
                // profile.
                handledInviteIds.add(inviteID)
            }

            // A cancellation is reported to the listener through onCallTimeout.
            listener?.onCallTimeout(inviteID, inviter, entity)
        }
    }

    /**
     * @param inviteID    邀请ID
     * @param inviteeList 被邀请者列表
     * 群邀请超时
     */
    override fun onInvitationTimeout(inviteID: String?, inviteeList: MutableList<String>?) {
        Log.d("AVCallModule", "onInvitationTimeout,inviteID:$inviteID, id:$inviteeList")
        // Timeouts skip the payload filter: the listener gets the raw invitee list, and then each
        // invitee is sent a no-response message.
        listener?.onGroupMembersChanged(inviteID, inviteeList)
        if (inviteeList != null) {
            for (item in inviteeList) {
                IMCoreModule.instance.sendVideoCallNoResponseMsg(item)
            }
        }
    }

    /**
     * @param inviteID 邀请ID
     * @param invitee  被邀请者
     * @param data     数据
     * 被邀请者接受邀请
     */
    override fun onInviteeAccepted(inviteID: String?, invitee: String?, data: String?) {
        Log.d("AVCallModule", "onInviteeAccepted:$data,inviteID:$inviteID, invitee:$invitee")
        val videoCallEntity: VideoCallEntity? = data?.let {
            try {
                Gson().fromJson<VideoCallEntity>(it, VideoCallEntityToken().type)
            } catch (e: Exception) {
                null
            }
        }?.takeIf { it.callType != 0 || (it.businessID ?: "") == "av_call" }
        if (videoCallEntity != null) {
            // An acceptance is reported through onCallCancelled.
            listener?.onCallCancelled(inviteID, invitee, videoCallEntity)
        }
    }

    /**
     * @param inviteID 邀请ID
     * @param invitee  被邀请者
     * @param data     数据
     */
    override fun onInviteeRejected(inviteID: String?, invitee: String?, data: String?) {
        Log.d("AVCallModule", "onInviteeRejected:$data, inviteID:$inviteID, invitee:$invitee")
        val entity: VideoCallEntity? = data?.let {
            try {
                Gson().fromJson<VideoCallEntity>(it, VideoCallEntityToken().type)
            } catch (e: Exception) {
                null
            }
        }?.takeIf { it.callType != 0 || (it.businessID ?: "") == "av_call" }
        if (entity != null) {
            // A rejection is reported through onCallInvited.
            listener?.onCallInvited(inviteID, invitee, entity)
        }
    }

    override fun onReceiveNewInvitation(
        inviteID: String?,
        inviter: String?,
        groupID: String?,
        inviteeList: MutableList<String>?,
        data: String?
    ) {
        Log.d(
            "AVCallModule",
            "onReceiveNewInvitation:$data, inviteeList:$inviteeList,inviter:$inviter, inviteID:$inviteID, groupID:$groupID"
        )

        val videoCallEntity: VideoCallEntity? = data?.let {
            try {
                Gson().fromJson<VideoCallEntity>(it, VideoCallEntityToken().type)
            } catch (e: Exception) {
                null
            }
        }?.takeIf { it.callType != 0 || (it.businessID ?: "") == "av_call" }
        if (videoCallEntity != null) {

            // Only callEnd == -1 marks a fresh invitation; any other value ends processing here.
            if (videoCallEntity.callEnd != -1) {// 挂断消息，不处理
                Log.d("AVCallModule", "callend, 丢弃")
                return
            }

            // A null inviter is compared as "", so it only matches when the session's userId is
            // also "".
            if ((inviter ?: "") == UserSession.userId) {// 自己发出的消息，不处理
                Log.d("AVCallModule", "邀请者为自己，非法，丢弃")
                return
            }
            // The listener can veto the call, for example when it is already busy; with no
            // listener every call passes this check.
            if (listener != null && !listener!!.shouldAcceptCall(inviteID, inviter, videoCallEntity)) {
                Log.d("AVCallModule", "忙碌中")
                return
            }

            // Invitations that arrive before AppGlobals reports it is initialized are discarded,
            // not queued.
            if(!AppGlobals.isInitialized){
                Log.d("AVCallModule", "app在后台，忽略视频聊天请求")
                return
            }
            // isCalledParty marks this side as the callee; the entity, inviteID and inviter are
            // copied so the async callback below works on one snapshot.
            val tmpCallInfo = VideoCallTotalInfo()
            tmpCallInfo.videoCallEntity = videoCallEntity
            tmpCallInfo.inviteID = inviteID
            tmpCallInfo.inviter = inviter
            tmpCallInfo.isCalledParty = true
            if (!(tmpCallInfo.videoCallEntity != null
                        && !tmpCallInfo.inviteID.isNullOrEmpty()
                        && !tmpCallInfo.inviter.isNullOrEmpty())
            ) {
                // Incomplete data is only logged here; the lookup still runs, and the same check
                // in onSuccess then drops the call.
                Log.d("AVCallModule", "数据出错")
            }
            UserInfoRepository.instance.getUserInfoByUserId(tmpCallInfo.inviter, object :
                UserInfoRepository.UserInfoCallback {
                override fun onSuccess(model: UserModel) {
                    Log.d("AVCallModule", "getUserInfoByUserId onSuccess:$model")
                    if (tmpCallInfo.videoCallEntity != null
                        && !tmpCallInfo.inviteID.isNullOrEmpty()
                        && !tmpCallInfo.inviter.isNullOrEmpty()
                        && tmpCallInfo.inviter == (model.userId ?: "")
                    ) {
                        tmpCallInfo.targetUser = model
                        // With showDialog false the call is dispatched at once; since targetUser
                        // is set, dispatchPendingCall looks the profile up again only if its
                        // userName is empty.
                        showIncomingCall(tmpCallInfo, false)
                    }
                }

                override fun onFailure(code: Int, msg: String) {
                    // On failure the invitation is dropped with only a log entry; pendingCallInfo
                    // is left untouched.
                    Log.e("AVCallModule", "getUserInfoByUserId failed:$code, desc:$msg")
                }
            })

        }
    }

}
