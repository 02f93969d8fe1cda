/*
 * Drives a one-to-one video call for the UI. It sends, accepts, rejects and cancels call
 * invitations through the Tencent IM signaling manager, then joins and leaves a TRTC room and
 * renders local and remote video. init registers the view model on IMCoreModule's avCallModel, so
 * signaling events arrive through the VideoCallListener methods, and onCleared removes it again.
 * Those events are matched against the inviteID held in callInfo, which must be set before most
 * methods do anything. Results reach the screen only through the LiveData fields, and callEndLive
 * receiving 1 means the call is over. Answering goes through checkOrderAndStart, which may load an
 * order through OrderCallback and call itself again before accepting.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.AccountRepository
import com.zaldanex.allclass.lib_im_ui.api.ImApiRepository
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.CallVideoPriceEntity
import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity
import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallTotalInfo
import com.zaldanex.allclass.lib_im_ui.config.ImConfig
import com.zaldanex.allclass.lib_im_ui.im.avcall.beautyctrl.BeautyFrameFilter
import com.zaldanex.allclass.lib_im_ui.im.avcall.util.VideoCallHelper
import com.zaldanex.allclass.lib_im_ui.w.OrderCallback as OrderResultListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSignalingManager
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * @ClassName:      VideoCallViewModel
 * @PackageName:    com.zaldanex.allclass.lib_im_ui.im.avcall
 */
class VideoCallViewModel(context: Context) : BaseViewModel(), VideoCallListener {

    /**
     * Holds the current call. Most methods do nothing while it is null, and signaling callbacks
     * act only on events whose inviteID matches the one stored here.
     */
    var callInfo: VideoCallTotalInfo? = null


    /**
     * Receives 1 whenever the call should end: a failed accept, a decline or busy reply, a
     * timeout, no response, or the target leaving the room.
     */
    val callEndLive = MutableLiveData<Int>()

    /**
     * Gets the TRTC onEnterRoom result unchanged, which is positive elapsed milliseconds on
     * success and negative on failure. It gets -1 when the listener reports any SDK error.
     */
    val enterRoomLive = MutableLiveData<Long>()

    /**
     * Set to 0 once the target user is seen entering the RTC room. Nothing else writes it.
     */
    val callStatusLive = MutableLiveData<Int>()

    /**
     * Stores the last flag passed to startLocalPreview.
     */
    var localVideoEnabled = true

    /**
     * Mirrors onUserVideoAvailable for any remote user, not only the target.
     */
    val remoteVideoLive = MutableLiveData<Boolean>()

    /**
     * Receives the userId of every remote user that enters, before the target check runs.
     */
    var remoteUserIdLive = MutableLiveData<String?>()

    /**
     * rechargeSuccessLive or rechargeFailLive receives true once per reportCallEvent result.
     */
    var rechargeSuccessLive = MutableLiveData<Boolean>()

    var rechargeFailLive = MutableLiveData<Boolean>()

    /**
     * Filled by loadGiftList.
     */
    val giftLive = MutableLiveData<GiftCellEntity>()

    /**
     * Filled by requestCallPrice.
     */
    val priceLive = MutableLiveData<CallVideoPriceEntity>()

    /**
     * Read and written only by releaseRtc. Its first run sets it to true, so every later call
     * returns at once.
     */
    var roomEntered = false

    /**
     * Processes each local camera frame set up in startLocalPreview. Its cache is reset in
     * releaseRtc, and it is released when the GL context is destroyed.
     */
    var beautyFilter: BeautyFrameFilter? = BeautyFrameFilter(context)


    /**
     * The shared TRTC instance from sharedInstance. Each enterRtcRoom call replaces its listener.
     */
    var rtcCloud: TRTCCloud? = TRTCCloud.sharedInstance(context)


    /**
     * If avCallModel is null here, no signaling events ever reach this model.
     */
    init {
        IMCoreModule.instance.avCallModel?.let {
            it.listener = this
        }
    }

    /**
     * 发起语视频邀请
     */
    fun inviteTarget() {
        // Without a target, no invite is sent and inviteID keeps its previous value.
        if (callInfo == null) return
        if (callInfo!!.targetUser == null) return
        callInfo?.let { info ->
            //发起邀请
            if (callInfo!!.videoCallEntity == null) {
                callInfo!!.videoCallEntity = VideoCallEntity()
            }
            // An existing non-zero roomID is kept, so a re-sent invite points at the same room.
            // Zero counts as unset.
            callInfo!!.videoCallEntity?.run {
                if (this.roomID == 0) {
                    this.roomID = VideoCallHelper.generateRoomId()
                }
                version = 4
                callType = 2
                businessID = "av_call"
            }

            // inviter holds the target's id here, and it is passed as the invitee argument below.
            info.inviter = info.targetUser?.userId

            val signalingManager: V2TIMSignalingManager = V2TIMManager.getSignalingManager()
            // Invites with onlineUserOnly false and a 30-second timeout. The returned id is stored
            // so later callbacks can be matched. If buildBaseEntity yields null, the payload falls
            // back to "{}".
            info.inviteID =
                signalingManager.invite(
                    info.inviter,
                    VideoCallHelper.buildBaseEntity(info.videoCallEntity)?.let { Gson().toJson(it) }
                        ?: Gson().toJson(Any()),
                    false,
                    VideoCallHelper.buildOfflinePushInfo(info.targetUser!!),
                    30,
                    InviteCallback()
                )
            Log.d("AVCallModule", "invite:" + info.inviteID)
        }
    }

    /**
     * 请求视频/语音通话时 获取对方的价格
     */
    fun requestCallPrice(
        to_uid: String,
        from_uid: String = UserSession.userId,
        yySign: String = SignedRequests.buildToUidRequest(to_uid)
    ) {
        // The price is posted only on success. Errors are dropped, so priceLive keeps its old
        // value. The yySign default is built from to_uid each time the method is called.
        disposables?.add(
            AccountRepository.getVideoPrice(to_uid, from_uid, yySign)
                .subscribe(
                    Consumer {
                        priceLive.value = it
                    },
                    Consumer {

                    })
        )
    }


    /**
     * Answers the pending invite only once a usable order exists. On the first pass with no order,
     * it asks IMCoreModule for one. OrderCallback stores a non-exhausted result and calls back
     * here, so the second pass reaches the exhaustion check and then acceptInvite. Example:
     * myOrderInfo is null, so an order is requested; an order with time left is loaded and stored,
     * and the invite is accepted.
     */
    fun checkOrderAndStart() {
        callInfo?.let { info ->
            if (info.myOrderInfo == null) {
                // Only the userId is filled in for the order request.
                val targetEntity = UserEntity()
                targetEntity.userId = callInfo?.targetUser?.userId ?: ""
                IMCoreModule.instance.requestVideoCall(
                    targetEntity,
                    false,
                    false,
                    OrderCallback(info, this@VideoCallViewModel),
                    2,
                    2
                )
                return@let
            }

            // An exhausted order routes to the recharge prompt instead of accepting, and is
            // dropped so that the next accept asks for a new order. Without a current activity,
            // nothing is shown and the invite stays pending.
            if (ImConfig.isOrderExhausted(info.myOrderInfo)) {
                info.myOrderInfo = null
                val currentActivity = AppGlobals.getCurrentActivity()
                currentActivity?.let { activity ->
                    val actionId = ActionIds.getVideoCallActionId()
                    val actionEntity = ActionEntity()
                    actionEntity.id = actionId
                    AppGlobals.routeParser!!.parserRouteAction(activity, actionEntity)
                }
                return@let
            }
            // Reached only when an order is present and not exhausted.
            acceptInvite()
        }


    }

    /**
     * Enters the RTC room right after sending the accept, without waiting for its result. An
     * accept error still ends the call through callEndLive.
     */
    private fun acceptInvite() {
        callInfo?.let { info ->

            val signalingManager: V2TIMSignalingManager = V2TIMManager.getSignalingManager()
            signalingManager.accept(
                info.inviteID, VideoCallHelper.buildBaseEntity(
                    info.videoCallEntity
                )?.let { Gson().toJson(it) }
                    ?: Gson().toJson(Any()), object : V2TIMCallback {
                    override fun onError(code: Int, desc: String) {
                        callEndLive.value = 1
                        Log.d("AVCallModule", "accept:" + info.inviteID + ", onError")
                    }

                    override fun onSuccess() {
                        Log.d("AVCallModule", "accept:" + info.inviteID + " ,onSuccess")
                    }
                })
            enterRtcRoom()
        }
    }

    /**
     * Used after accepting, on the outgoing path and from onCallCancelled. It configures the
     * encoder and audio, installs the listener, then enters as anchor in the video call scene. The
     * listener is set before enterRoom so that onEnterRoom reaches it.
     */
    private fun enterRtcRoom() {
        rtcCloud?.apply {
            val encParam = TRTCCloudDef.TRTCVideoEncParam()
            // Portrait mode with enableAdjustRes lets the SDK lower the resolution when the
            // network is weak.
            encParam.videoResolution = 110
            encParam.videoFps = 15
            encParam.videoBitrate = 800
            encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
            encParam.enableAdjustRes = true
            this.setVideoEncoderParam(encParam)

            // Volume callbacks arrive every 300 ms, audio is routed to the speaker, and local
            // audio starts before the room is entered.
            this.enableAudioVolumeEvaluation(300)
            this.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER)
            this.startLocalAudio(2)

            this.setListener(object : TRTCCloudListener() {
                override fun onEnterRoom(result: Long) {
                    super.onEnterRoom(result)
                    Log.d("AVCallModule", "rtc onEnterRoom:$result")
                    enterRoomLive.value = result
                }

                // Any SDK error, even one after entering, reaches enterRoomLive as -1.
                override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
                    super.onError(errCode, errMsg, extraInfo)
                    Log.d("AVCallModule", "rtc onError:$errMsg")
                    enterRoomLive.value = -1
                }

                override fun onExitRoom(reason: Int) {
                    super.onExitRoom(reason)
                    Log.d("AVCallModule", "rtc onExitRoom:$reason")
                }

                override fun onRemoteUserEnterRoom(userId: String?) {
                    super.onRemoteUserEnterRoom(userId)
                    remoteUserIdLive.value = userId
                    if (callInfo == null) return
                    if (callInfo!!.targetUser == null) return
                    // A null userId is compared as "", so it matches only a target whose id is
                    // empty.
                    if (callInfo!!.targetUser!!.userId == userId ?: "") {
                        Log.d(
                            "AVCallModule",
                            "rtc onRemoteUserEnterRoom:" + userId + ", targetUserID:" + callInfo!!.targetUser!!.userId + " "
                        )
                        callStatusLive.value = 0
                    }

                }

                // onRemoteUserLeave ends the call only when the leaving user is the target.
                override fun onRemoteUserLeaveRoom(userId: String?, reason: Int) {
                    super.onRemoteUserLeaveRoom(userId, reason)
                    Log.d("AVCallModule", "onRemoteUserLeaveRoom:" + userId)
                    onRemoteUserLeave(userId)

                }

                override fun onStartPublishing(code: Int, msg: String?) {
                    super.onStartPublishing(code, msg)
                    Log.d("AVCallModule", "onStartPublishing:$code")
                }

                override fun onUserVideoAvailable(userId: String?, available: Boolean) {
                    super.onUserVideoAvailable(userId, available)
                    Log.d(
                        "AVCallModule",
                        "rtc onUserVideoAvailable:" + userId + "，available：" + available + " "
                    )

                    //对方开启视频
                    remoteVideoLive.value = available
                }
            })

            // The room parameters come from the logged-in session's id and user signature. A
            // missing roomID becomes 0.
            val params = TRTCCloudDef.TRTCParams(
                1400233717,
                UserSession.userId,
                UserSession.authUserEntity.userSign,
                callInfo?.videoCallEntity?.roomID ?: 0,
                "",
                ""
            )
            // The anchor role lets this user publish audio and video.
            params.role = TRTCCloudDef.TRTCRoleAnchor
            val roomID = callInfo?.videoCallEntity?.roomID ?: 0
            Log.d("AVCallModule", "start enterRTCRoom:" + roomID)
            enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL)

        }
    }

    /**
     * Acts only on the event for the current inviteID. The toast names the target: it reports a
     * busy line when lineBusy is anything but "-1" and a decline otherwise. No toast is shown when
     * the inviter is the current user, but the call ends in every matching case.
     */
    override fun onCallInvited(
        inviteID: String?,
        inviter: String?,
        videoCallEntity: VideoCallEntity
    ) {

        val info = callInfo ?: return
        // A null or empty inviteID never matches, even when callInfo holds none.
        if (inviteID.isNullOrEmpty() || info.inviteID != inviteID) return

        if (!UserSession.isCurrentUser(inviter)) {
            val targetUser = info.targetUser
            targetUser?.let {
                if (videoCallEntity.lineBusy != "-1") {
                    //线路繁忙
                    ToastUtils.showToast((it.userName ?: "") + AppGlobals.getString2(R.string.videocall_line_busy))
                } else {
                    //对方拒绝了通话请求
                    ToastUtils.showToast((it.userName ?: "") + AppGlobals.getString2(R.string.videocall_reject_calls))
                }
            }
        }
        callEndLive.value = 1
    }

    /**
     * Enters the RTC room only when both the stored inviteID and the target as invitee match, with
     * nulls compared as "". Other events are ignored.
     */
    override fun onCallCancelled(
        inviteID: String?,
        invitee: String?,
        videoCallEntity: VideoCallEntity
    ) {

        val info = callInfo?:return

        val targetUser = info.targetUser
            if (info.inviteID == (inviteID ?: "") &&
                (invitee ?: "") == (targetUser?.userId ?: "")
            ) {
                Log.d(
                    "AVCallModule",
                    "对方同意了视频请求，inviteID：" + inviteID + ", invitee:" + invitee
                )
                enterRtcRoom()

            }
    }

    override fun onCallTimeout(
        inviteID: String?,
        inviter: String?,
        videoCallEntity: VideoCallEntity
    ) {


        callInfo?.let {
            // Nulls compare as "", so a null event id matches a stored inviteID that is null or
            // empty.
            if ((it.inviteID ?: "") == (inviteID ?: "")) {
                ToastUtils.showToastRes(R.string.videocall_user_cancel)
                callEndLive.value = 1
            }
        }

    }

    /**
     * Declines the stored invite with the base payload. The callback only logs.
     */
    fun rejectInvite() {
        callInfo?.let {
            val signalingManager: V2TIMSignalingManager = V2TIMManager.getSignalingManager()
            signalingManager.reject(
                it.inviteID, VideoCallHelper.buildBaseEntity(
                    it.videoCallEntity
                )?.let { entity -> Gson().toJson(entity) }
                    ?: Gson().toJson(Any()), RejectCallback(it)
            )
        }

    }

    /**
     * Works like rejectInvite, but the payload comes from buildEndEntity with the given time.
     */
    private fun rejectWithEnd(time: Long) {
        callInfo?.let {
            val signalingManager: V2TIMSignalingManager = V2TIMManager.getSignalingManager()
            signalingManager.reject(
                it.inviteID, VideoCallHelper.buildEndEntity(
                    it.videoCallEntity, time
                )?.let { entity -> Gson().toJson(entity) }
                    ?: Gson().toJson(Any()), EndCallback(it)
            )
        }

    }

    /**
     * Writes a refused call to the missed-call log and ignores both results. The yySign default
     * uses other_id and refuse_id after refuse_id has taken its own default.
     */
    fun refuseCall(
        other_id: String,
        refuse_id: String = UserSession.userId,
        yySign: String = SignedRequests.buildRefuseRequest(other_id, refuse_id)
    ) {
        disposables?.add(
            AccountRepository.addMissedVideoLog(other_id, refuse_id, yySign)
                .subscribe(
                    Consumer {
                    },
                    Consumer {

                    })
        )

    }

    /**
     * Sends from_uid, to_uid, gender and type to reportVideoBuryPoint. Nothing is posted back and
     * errors are ignored.
     */
    fun requestVideoCallOrder(
        from_uid: String, to_uid: String,
        gender: String,
        type: String,
        yySign: String = SignedRequests.buildEmptyRequest()
    ) {
        disposables?.add(
            AccountRepository.reportVideoBuryPoint(from_uid, to_uid, gender, type, yySign)
                .subscribe(
                    Consumer {
                    },
                    Consumer {

                    })
        )
    }

    /**
     * A new invitation may proceed when no call is held, when the held call has no inviteID yet,
     * or when the ids match. Example: the held id is "A" and the new one is "B", so this returns
     * false, B is rejected as busy, and the inviter gets a no-response message.
     */
    override fun shouldAcceptCall(
        inviteID: String?,
        inviter: String?,
        videoCallEntity: VideoCallEntity
    ): Boolean {
        Log.d("AVCallModule", "onReceiveNewInvitation, $inviteID, $inviter")
        var shouldAccept = true
        callInfo?.let {
            val inviteIDCurrent = it.inviteID
            shouldAccept = if (inviteIDCurrent.isNullOrEmpty()) true
            else (it.inviteID ?: "") == (inviteID ?: "")
        }

        if (!shouldAccept) {
            //正在通话中，以忙线拒绝新的邀请
            val callInfo = VideoCallTotalInfo()
            callInfo.inviter = inviter
            callInfo.inviteID = inviteID
            callInfo.videoCallEntity = videoCallEntity
            rejectAsBusy(callInfo)
            IMCoreModule.instance.sendVideoCallNoResponseMsg(inviter ?: "")
        }

        return shouldAccept
    }

    /**
     * Rejects the invite in info but builds the busy payload from the held call's videoCallEntity,
     * and does nothing if no call is held. From shouldAcceptCall a call is always held, because
     * shouldAccept turns false only inside callInfo?.let.
     */
    private fun rejectAsBusy(info: VideoCallTotalInfo) {
        callInfo?.let { callInfo ->
            val signalingManager: V2TIMSignalingManager = V2TIMManager.getSignalingManager()
            signalingManager.reject(
                info.inviteID, VideoCallHelper.buildBusyEntity(
                    callInfo.videoCallEntity
                )?.let { Gson().toJson(it) }
                    ?: Gson().toJson(Any()), BusyCallback(info)
            )
        }

    }

    override fun onGroupMembersChanged(inviteID: String?, members: MutableList<String>?) {
        callInfo?.let { info ->
            if ((info.inviteID ?: "") == (inviteID ?: "")) {
                // Reached only for a matching inviteID, with nulls compared as "".
                ToastUtils.showToastRes(R.string.videocall_no_response_call)
                callEndLive.value = 1
            }
        }
    }


    /**
     * Posts the result of getGiftEffectUrl to giftLive and drops errors.
     */
    fun loadGiftList(
        userId: String,
        aid: String,
        g_id: String,
        yySign: String = SignedRequests.buildGidRequest(aid, g_id)
    ) {
        disposables?.add(
            AccountRepository.getGiftEffectUrl(userId, aid, g_id, yySign)
                .subscribe(
                    Consumer {
                        giftLive.value = it
                    },
                    Consumer {

                    })
        )
    }

    /**
     * Sends the time, the roomID as a string (0 if missing), targetUserId ("" if missing) and the
     * event. Work runs on io and results return to the main thread, so the LiveData values are set
     * directly.
     */
    fun reportCallEvent(time: Long, event: Int) {
        disposables?.add(
        ImApiRepository.videoChatRecharge(
            time,
            (callInfo?.videoCallEntity?.roomID ?: 0).toString(),
            targetUserId,
            event
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    if (it.isSuccessful()) {
                        val data = it.data
                        if (data != null) {
                            // The balance changes only when data is present, but success is posted
                            // either way.
                            callInfo?.myOrderInfo?.balanceTime = data.videoTime
                            Log.d(
                                "AVCallModule",
                                "心跳返回：钻石时长：" + data.videoTime
                            )
                        }
                        rechargeSuccessLive.value = true
                    } else {
                        // A null ret_msg shows an empty toast.
                        ToastUtils.showToast(it.ret_msg?:"")
                        rechargeFailLive.value = true
                    }
                },
                Consumer {
                    ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
                    rechargeFailLive.value = true
                })
        )
    }

    /**
     * Ends the call only for the target: it cancels the invite, shows a toast with the target's
     * name and posts 1. Other users and a null id are ignored.
     */
    fun onRemoteUserLeave(userId: String?) {
        callInfo?.let { info ->
            val targetUser = info.targetUser
            if (targetUser == null || userId == null) return
            if (userId == (targetUser.userId ?: "")) {
                cancelInvite()
                ToastUtils.showToast(
                    (targetUser.userName ?: "") + AppGlobals.getString2(R.string.videocall_stop_call_tip)
                )
                callEndLive.value = 1
            }
        }
    }

    /**
     * Cancels the stored invite with the base payload. The callback only logs.
     */
    fun cancelInvite() {
        callInfo?.let {
            val signalingManager: V2TIMSignalingManager = V2TIMManager.getSignalingManager()
            signalingManager.cancel(
                it.inviteID, VideoCallHelper.buildBaseEntity(
                    it.videoCallEntity
                )?.let { entity -> Gson().toJson(entity) }
                    ?: Gson().toJson(Any()), CancelCallback(it)
            )
        }

    }

    /**
     * Prepares the entity the same way as inviteTarget, but sends no invite and enters the RTC
     * room at once.
     */
    fun startOutgoingCall() {
        if (callInfo == null) return
        if (callInfo!!.targetUser == null) return
        if (callInfo!!.videoCallEntity == null) {

            callInfo!!.videoCallEntity = VideoCallEntity()
        }
        callInfo!!.videoCallEntity?.run {
            if (this.roomID == 0) {
                this.roomID = VideoCallHelper.generateRoomId()
            }
            version = 4
            callType = 2
            businessID = "av_call"
        }
        //对方的userId

        callInfo!!.inviter = callInfo!!.targetUser?.userId
        enterRtcRoom()
    }

    /**
     * 退出/关闭
     */
    fun releaseRtc() {
        if (roomEntered) return
        roomEntered = true

        //重置美颜的缓存数据
        beautyFilter?.resetBeautyCache()
        // Preview and audio stop before exitRoom. The exit result arrives later in onExitRoom,
        // which only logs it.
        rtcCloud?.run {
            stopLocalPreview()
            stopLocalAudio()
            exitRoom()
        }
    }

    /**
     * Starts the camera preview in the given view and sends each frame through beautyFilter as a
     * 2D texture. A null view returns before localVideoEnabled or any SDK state changes.
     */
    fun startLocalPreview(
        enableLocalView: Boolean,
        mCloudLocalView: TXCloudVideoView?
    ) {
        mCloudLocalView ?: return
        localVideoEnabled = enableLocalView
        rtcCloud?.let { cloud ->
            cloud.setGSensorMode(0)
            cloud.startLocalPreview(enableLocalView, mCloudLocalView)
            cloud.setLocalVideoProcessListener(
                TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D,
                TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE,
                object : TRTCCloudListener.TRTCVideoFrameListener {
                    override fun onGLContextCreated() {
                    }

                    // The filter is released when TRTC destroys the GL context that delivers the
                    // frames.
                    override fun onGLContextDestory() {
                        beautyFilter?.release()
                    }

                    override fun onProcessVideoFrame(
                        srcFrame: TRTCCloudDef.TRTCVideoFrame?,
                        dstFrame: TRTCCloudDef.TRTCVideoFrame?
                    ): Int {
                        if (dstFrame != null && srcFrame != null) {
                            // The filter returns the texture id to send. The last flag is true
                            // only for frames rotated by 270. Frames with a null source or target
                            // pass unchanged.
                            dstFrame.texture.textureId = beautyFilter!!.chooseValue(
                                srcFrame.texture.textureId,
                                srcFrame.width, srcFrame.height, srcFrame.rotation == 270
                            )
                        }
                        // Returns 0 in every case.
                        return 0
                    }
                })
        }


    }

    /**
     * Shows or hides the target user's big stream. Nothing happens without callInfo or a target.
     */
    fun toggleRemoteView(txCloudVideoView: TXCloudVideoView, show: Boolean) {
        val info = callInfo?:return
        val targetUser = info.targetUser?:return
        if (show) {
            Log.d("AVCallModule", "startRemoteView " + targetUser.userId)
            rtcCloud?.startRemoteView(targetUser.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, txCloudVideoView)
        } else {
            rtcCloud?.stopRemoteView(targetUser.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG)
        }

    }

    /**
     * Stops events from reaching a cleared model. RTC is not released here.
     */
    override fun onCleared() {
        IMCoreModule.instance.avCallModel?.let {
            it.listener = null
        }

        super.onCleared()
    }

    /**
     * Builds a new entity from the session on every read.
     */
    val selfUserEntity: UserEntity
        get() {
            val entity = UserEntity()
            entity.userId = UserSession.authUserEntity.userId
            entity.nickName = UserSession.authUserEntity.nickName
            entity.headImg = UserSession.authUserEntity.headImg
            return entity
        }

    val selfUserId: String
        get() = UserSession.userId

    /**
     * Maps userName to nickName and userAvatar to headImg, using "" when missing.
     */
    fun getTargetUserEntity(): UserEntity {
        val entity = UserEntity()
        entity.userId = callInfo?.targetUser?.userId?:""
        entity.nickName = callInfo?.targetUser?.userName?:""
        entity.headImg = callInfo?.targetUser?.userAvatar?:""
        return entity
    }

    val targetUserId: String
        get() = callInfo?.targetUser?.userId?:""

    /**
     * Unchecked cast: returns a VideoCallViewModel whatever class is requested.
     */
    class Factory(var context: Context) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return VideoCallViewModel(context) as T
        }
    }

    /**
     * This callback and the ones below only log. Their results change no state.
     */
    class InviteCallback : V2TIMCallback {
        override fun onError(code: Int, desc: String) {
            Log.d("AVCallModule", "invite,onError:" + desc)
        }

        override fun onSuccess() {
            Log.d("AVCallModule", "invite，onSuccess")
        }
    }

    class CancelCallback(private val info: VideoCallTotalInfo) : V2TIMCallback {
        override fun onError(code: Int, desc: String) {
            Log.d("AVCallModule", "cancel:" + info.inviteID + " ,onError:" + desc)
        }

        override fun onSuccess() {
            Log.d("AVCallModule", "cancel:" + info.inviteID + " onSuccess")
        }
    }

    class RejectCallback(private val info: VideoCallTotalInfo) : V2TIMCallback {
        override fun onError(code: Int, desc: String) {
            Log.d("AVCallModule", "reject:" + info.inviteID + " ,onError:" + desc)
        }

        override fun onSuccess() {
            Log.d("AVCallModule", "reject:" + info.inviteID + " onSuccess")
        }
    }

    class BusyCallback(private val info: VideoCallTotalInfo) : V2TIMCallback {
        override fun onError(code: Int, desc: String) {
            Log.d("AVCallModule", "busy:" + info.inviteID + " ,onError:" + desc)
        }

        override fun onSuccess() {
            Log.d("AVCallModule", "busy:" + info.inviteID + " ,onSuccess")
        }
    }

    class EndCallback(private val info: VideoCallTotalInfo) : V2TIMCallback {
        override fun onError(code: Int, desc: String) {
            Log.d("AVCallModule", "end:" + info.inviteID + " ,onError:" + desc)
        }

        override fun onSuccess() {
            Log.d("AVCallModule", "end:" + info.inviteID + " ,onSuccess")
        }
    }



    /**
     * Receives the order requested in checkOrderAndStart and feeds it back.
     */
    class OrderCallback(private val info: VideoCallTotalInfo, private val model: VideoCallViewModel) :
        OrderResultListener {
        override fun onOrderLoaded(entity: OrderEntity?) {
            // IMCoreModule, which loaded the order, prompts for an exhausted one itself.
            if (ImConfig.isOrderExhausted(entity)) return
            // Stored before re-entry, so the next checkOrderAndStart pass skips the request
            // branch.
            info.myOrderInfo = entity
            model.checkOrderAndStart()
        }

        /**
         * Shows only a toast, so the invite stays pending.
         */
        override fun onError(message: String?) {
            ToastUtils.showToast(message)
        }



    }
}
