/*
 * Runs a one-to-one video call screen through its phases: ringing, waiting for an answer, the
 * connected call, and teardown. The launch intent's JSON becomes the view model's callInfo, and
 * its flags pick one of three flows: automatic chat, being called, or calling. Each flow inflates
 * its own ViewStub panel. LiveData from VideoCallViewModel and RxBus events drive the UI, billing,
 * notices and exit, and the activity reports call state back through the view model. Five RxJava
 * Disposables hold the call timeout, call clock, billing, recharge reminder and notice timers, and
 * cancelAllTimers drops them all before every exit.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.danmaku.DanmakuHelper
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_baseimage.DisplayOptions
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.TUIKITWoringMsgEntity
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.beans.event.UIAppTuiKitMSG35Event
import com.zaldanex.allclass.lib_common.beans.event.UIAppTuiKitMSGEvent
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CallVideoPriceEntity
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallTotalInfo
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventGiftMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventHideVideoMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventMARQUEEMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventTickOutChat
import com.zaldanex.allclass.lib_im_ui.im.RingtonePlayer
import com.zaldanex.allclass.lib_im_ui.im.avcall.beautyctrl.BeautyCacheManager
import com.zaldanex.allclass.lib_im_ui.im.avcall.view.TRTCVideoLayout
import com.zaldanex.allclass.lib_im_ui.im.avcall.view.TRTCVideoLayoutManager
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatLayoutView
import com.zaldanex.allclass.lib_im_ui.im.chat.effect.GiftEffectManager
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_utils.PermissionHelper
import com.zaldanex.allclass.lib_utils.StatusBarUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import master.flame.danmaku.ui.widget.DanmakuView

/**
 * Most members read videoCallViewModel, so bindTitleViews must run and assign it before any
 * callback, timer or lifecycle method touches it.
 */
class VideoCallActivity : BaseActivity() {

    /**
     * Call flow chosen in handleIntent: 3 for automatic chat, 1 for the called side and 2 for the
     * calling side; it is passed to reportCallEvent on each billing tick.
     */
    private var callType = 0
    /**
     * Seconds since the call connected, taken from the one-second tick in startChatTimer; the
     * recharge delay and the end-of-credit check both compare paid time against it.
     */
    private var callElapsedSeconds: Long = 0

    private val callManager: RingtonePlayer by lazy {
        RingtonePlayer()
    }

    private val effectView: GiftEffectManager by lazy {
        GiftEffectManager(findViewById<ViewStub>(R.id.bigEffectContainer))
    }

    private val danmakuManager: DanmakuHelper by lazy {
        DanmakuHelper(this)
    }

    /**
     * ViewStub.inflate() swaps the stub out of the hierarchy and cannot run twice, so each panel
     * is held lazily and inflated once, on first access.
     */
    private val calledWaitView by lazy {
        findViewById<ViewStub>(R.id.CalledPartyWaitView).inflate()
    }
    private val callingWaitView by lazy {
        findViewById<ViewStub>(R.id.CallingPartyWaitView).inflate()
    }
    private val videoContentView by lazy {
        findViewById<ViewStub>(R.id.VideoCallContentView).inflate()
    }

    lateinit var videoCallViewModel: VideoCallViewModel

    /**
     * Back asks for confirmation instead of closing at once; confirming withdraws the invite,
     * refuses the call, stops the ringtone and closes the screen.
     */
    override fun onBackPressed() {
        CommonAlertDialog.Builder()
            .withContent(getString(R.string.vidoecall_exit))
            .withConfirmAction(getString(R.string.sure)) {
                videoCallViewModel.cancelInvite()
                videoCallViewModel.refuseCall(videoCallViewModel.targetUserId)
                callManager.release()
                releaseAndFinish()
            }.withCancelAction(getString(R.string.vidoecall_exit_no)) { true }
            .build().showDialog(supportFragmentManager, CommonAlertDialog::class.java.name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_videocall)
    }

    /**
     * Timers are cancelled before the RTC engine is released, so no pending tick can act on a
     * released call; releaseRtc and callManager.release also run in finish, so both may run twice
     * during teardown.
     */
    override fun onDestroy() {
        cancelAllTimers()
        videoCallViewModel.releaseRtc()
        callManager.release()
        effectView.clearEffects()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 2 is handled here; PermissionHelper.requestAudioAndCameraPermissions
        // at the end of bindTitleViews is what triggers it.
        if (requestCode == 2) {
            for (i in grantResults) {
                // Any entry other than PackageManager.PERMISSION_GRANTED (0) closes the call, so
                // denying either camera or microphone ends it.
                if (i != 0) {
                    releaseAndFinish()
                    return
                }
            }

            // 权限已同意，设置本地小窗口的 userId 并显示
            findViewById<TRTCVideoLayoutManager>(R.id.trtcLayoutManager).setMySelfUserId(videoCallViewModel.selfUserId)
            // findUserLayout also fills in the name and avatar, and the local camera preview
            // renders into that layout's videoView.
            findUserLayout(videoCallViewModel.selfUserEntity)?.let { layout ->
                layout.setVideoAvailable(true)
                videoCallViewModel.startLocalPreview(true, layout.videoView)
            }
        }
    }

    override fun isTitleVisible(): Boolean {
        return false
    }

    override fun isAvailable(): Boolean {
        return false
    }

    override fun isImmersiveEnabled(): Boolean {
        return true
    }

    /**
     * Runs all of the screen's wiring: it builds the view model, subscribes to LiveData and RxBus,
     * then handles the launch intent and requests permissions. The order matters, because
     * handleIntent and every observer rely on videoCallViewModel.
     */
    override fun bindTitleViews() {
        super.bindTitleViews()
        effectView.fetchGiftList()
        danmakuManager.bindView(findViewById<DanmakuView>(R.id.viewDanmaku))

        // The factory gets this activity, and ViewModelProvider returns the same instance for the
        // activity's lifetime.
        videoCallViewModel = ViewModelProvider(this, VideoCallViewModel.Factory(this))
            .get(VideoCallViewModel::class.java)

        videoCallViewModel.callEndLive.observe(this) {
            releaseAndFinish()
        }
        // After a recharge succeeds, the screen checks at once whether paid time is already used
        // up, then sets a new reminder from the balance and coupon values read at that moment.
        videoCallViewModel.rechargeSuccessLive.observe(this) {
            endCallIfExhausted()
            scheduleRechargeReminder()
        }
        videoCallViewModel.rechargeFailLive.observe(this) {
            releaseAndFinish()
        }
        // Being kicked out drops the session subscription and sends the tick-out action to
        // whatever activity is on top, which may not be this one; if there is none, nothing is
        // shown.
        videoCallViewModel.disposables?.add(RxBus.observe(UIEventTickOutChat::class) {
            UserSession.disposeSubscription()
            val topActivity = AppGlobals.getCurrentActivity() ?: return@observe
            val actionEntity = ActionEntity().apply {
                id = ActionIds.getTickOutActionId()
                param = it.msg
            }
            AppGlobals.routeParser!!.parserRouteAction(topActivity, actionEntity)
        })
        videoCallViewModel.disposables?.add(RxBus.observe(UIAppTuiKitMSGEvent::class) {
            // An endtime of 0 closes the call. Any other value opens the warning-tip action with
            // blackType 2 and carries endtime as the message time.
            if (it.endtime == 0) {
                releaseAndFinish()
            } else {
                val endtime = it.endtime
                val msgtv = it.msgtv
                val actionEntity = ActionEntity().apply {
                    id = ActionIds.tuiKitWrongMsgTipId()
                }
                // 通过无参构造反射创建警告消息实体
                val clz = TUIKITWoringMsgEntity::class.java
                // The entity is built through its no-argument constructor, made accessible, and
                // then filled in field by field before routing.
                val declaredConstructor = clz.getDeclaredConstructor()
                declaredConstructor.isAccessible = true
                val blackEntity = declaredConstructor.newInstance()
                actionEntity.param = blackEntity
                blackEntity.msgcontent = msgtv
                blackEntity.blackType = 2
                blackEntity.msgtime = endtime
                AppGlobals.routeParser!!.parserRouteAction(this@VideoCallActivity, actionEntity)
            }
        })
        // A hide-video event shows a timed notice on the peer's window; the MSG35 event below
        // shows one on the local user's window together with its message.
        videoCallViewModel.disposables?.add(RxBus.observe(UIEventHideVideoMessage::class) {
            showTimedNotice(videoCallViewModel.targetUserId, it.time)
        })
        videoCallViewModel.disposables?.add(RxBus.observe(UIAppTuiKitMSG35Event::class) {
            showTimedNotice(UserSession.userId, it.endtime, it.msgtv)
        })
        videoCallViewModel.giftLive.observe(this) { onGiftEvent(it) }
        videoCallViewModel.priceLive.observe(this) { onPriceChanged(it) }
        videoCallViewModel.disposables?.add(RxBus.observe(UIEventMARQUEEMessage::class) {
            danmakuManager.showMarquee(it.text)
        })
        // takeUnless gives null when the sender is empty or is someone other than the current
        // peer, so gifts from anyone else are ignored and only the peer's gifts reload the list.
        videoCallViewModel.disposables?.add(RxBus.observe(UIEventGiftMessage::class) {
            it.senderUserId?.takeUnless { sender ->
                sender.isEmpty() || sender != videoCallViewModel.targetUserId
            } ?: return@observe
            videoCallViewModel.loadGiftList(
                UserSession.userId,
                videoCallViewModel.targetUserId ?: "",
                it.giftId.toString()
            )
        })
        videoCallViewModel.remoteVideoLive.observe(this) { onVideoAvailable(it) }
        videoCallViewModel.callStatusLive.observe(this) { onStateChanged(it) }
        StatusBarUtils.setTranslucent(this)
        handleIntent(intent)
        // handleIntent may already have finished the activity, for example when the invite was
        // handled or the JSON was bad; permissions are skipped in that case.
        if (!isFinishing) PermissionHelper.requestAudioAndCameraPermissions(this)
    }

    /**
     * 显示警告消息，并在对应视频窗口上显示限时提示
     */
    private fun showTimedNotice(userId: String?, time: Int, msg: String? = null) {
        if (!msg.isNullOrEmpty()) {
            val actionEntity = ActionEntity().apply {
                id = ActionIds.tuiKitWrongMsgTipId()
            }
            // 通过无参构造反射创建警告消息实体
            val clz = TUIKITWoringMsgEntity::class.java
            val declaredConstructor = clz.getDeclaredConstructor()
            declaredConstructor.isAccessible = true
            val blackEntity = declaredConstructor.newInstance()
            actionEntity.param = blackEntity
            blackEntity.msgcontent = msg
            blackEntity.blackType = 1
            blackEntity.msgtime = time
            AppGlobals.routeParser!!.parserRouteAction(this, actionEntity)
        }

        // 找到对应 VideoLayout, 并显示提示, 将其他用户的提示隐藏
        val videoLayout = findViewById<TRTCVideoLayoutManager>(R.id.trtcLayoutManager)
            .findLayout(userId) ?: return

        // A time of 0 or less only hides this layout's notice and leaves the running hide timer
        // and currentVideoUserId alone.
        videoLayout.setNoticeVisible(time > 0)
        if (time > 0) {
            val text = currentVideoUserId
            // If another user's notice is showing, it is hidden first, so a new notice replaces
            // the old one instead of stacking.
            if (!text.isNullOrEmpty() && currentVideoUserId != userId) {
                val otherLayout = findViewById<TRTCVideoLayoutManager>(R.id.trtcLayoutManager)
                    .findLayout(currentVideoUserId)
                otherLayout?.setNoticeVisible(false)
            }
            currentVideoUserId = userId
            hideTipSubscription?.let {
                if (!it.isDisposed) {
                    it.dispose()
                }
            }
            hideTipSubscription = null
            // The old timer is disposed before this one starts, so the latest notice sets the hide
            // time. With time = 15, clearRemoteVideo runs 15 seconds later on the main thread, and
            // it also runs if the timer errors.
            hideTipSubscription = Observable.timer(time.toLong(), TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { clearRemoteVideo() },
                    { clearRemoteVideo() }
                )
        }
    }

    /**
     * 充值按钮点击事件
     */
    private fun onRechargeClick() {
        val actionEntity = ActionEntity().apply {
            id = ActionIds.rechargeId()
            param = getString(R.string.videocall_recharge_title)
        }
        AppGlobals.routeParser!!.parserRouteAction(this, actionEntity)
    }

    private var rechargeRemindSubscription: Disposable? = null
    private var hideTipSubscription: Disposable? = null

    /**
     * 通话时长即将用完前定时弹出充值界面
     */
    private fun scheduleRechargeReminder() {
        if (!UserSession.isGenderUnset) {
            return
        }
        // 如果没有优惠券和钻石, 不需要检测弹出充值界面
        if (balanceTime() + couponTime() <= 2) {
            return
        }

        // For example, balance 120, coupon 60 and 30 seconds elapsed give 120 + 60 - 30 - 10 = 140
        // seconds. A result below 2, such as when only 5 seconds remain, becomes 2.
        val delay = (balanceTime() + couponTime() - callElapsedSeconds - 10).coerceAtLeast(2)
        Log.d("AVCallModule", "${delay}秒后弹充值界面")
        rechargeRemindSubscription?.let {
            if (!it.isDisposed) it.dispose()
        }
        rechargeRemindSubscription = null
        rechargeRemindSubscription = Observable.timer(delay, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    val actionEntity = ActionEntity().apply {
                        id = ActionIds.rechargeId()
                    }
                    AppGlobals.routeParser!!.parserRouteAction(this, actionEntity)
                },
                {}
            )
    }

    /**
     * 通话计时
     * @param useCoupon 从代金券时间开始计时
     */
    private fun startBillingTimer(useCoupon: Boolean) {
        isCharging = useCoupon
        if (chargeSubscription != null && !chargeSubscription!!.isDisposed) {
            chargeSubscription!!.dispose()
        }
        chargeSubscription = null
        // Each stage change also resets the recharge reminder, so its delay uses the elapsed
        // seconds current at that moment.
        scheduleRechargeReminder() // 启动充值定时器
        if (useCoupon) {
            if (couponTime() > 0) {
                Log.d("AVCallModule", "消费优惠券时长，时长：" + couponTime())
                chargeSubscription = Observable.timer(couponTime().toLong(), TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { startBillingTimer(false) },
                        { startBillingTimer(false) }
                    )
            } else {
                // With no coupon seconds, billing goes straight to the balance stage, which ends
                // the call at once if the balance is also 0.
                startBillingTimer(false)
            }
        } else {
            if (balanceTime() > 0) {
                Log.d("AVCallModule", "开始消费钻石时长：" + balanceTime())
                // The tick index starts at 0 and goes up by one every 30 seconds: 0 at 2s, 1 at
                // 32s, 2 at 62s.
                chargeSubscription = Observable.interval(2, 30, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { videoCallViewModel.reportCallEvent(it, callType) },
                        { stopCallFlow() }
                    )
            } else {
                stopCallFlow()
            }
        }
    }

    /**
     * Holds the useCoupon value from the latest startBillingTimer call.
     */
    private var isCharging: Boolean = false
    /**
     * User whose window currently shows the timed notice; null until showTimedNotice first shows
     * one.
     */
    private var currentVideoUserId: String? = null

    /**
     * Both durations are read fresh from callInfo on every call and are 0 when callInfo or
     * myOrderInfo is missing; they count as seconds in every timer that uses them.
     */
    private fun couponTime(): Int =
        videoCallViewModel.callInfo?.myOrderInfo?.couponTime ?: 0

    private fun balanceTime(): Int =
        videoCallViewModel.callInfo?.myOrderInfo?.balanceTime ?: 0

    /** Paid time has run out: the call ends as a hang-up does. */
    private fun stopCallFlow() {
        callManager.release()
        releaseAndFinish()
    }

    /**
     * For states "1", "2" and "4", the peer is passed first, the local user second, and the gender
     * string is flipped (gender 0 gives "1", any other gives "0"). Every other state passes the
     * local user first and the numeric gender as is. In this screen, accepting sends "1", the
     * caller cancelling sends "3", and the called side's confirmed refusal sends "4".
     */
    private fun reportCallState(state: String) {
        if (state == "1" || state == "2" || state == "4") {
            videoCallViewModel.requestVideoCallOrder(videoCallViewModel.targetUserId, UserSession.userId, (if (UserSession.gender == 0) "1" else "0"), state)
        } else {
            videoCallViewModel.requestVideoCallOrder(UserSession.userId, videoCallViewModel.targetUserId, UserSession.gender.toString(), state)
        }
    }

    /**
     * Ringtone and RTC are released here as well as in onDestroy, so every path that calls finish,
     * including releaseAndFinish, stops audio and video at once.
     */
    override fun finish() {
        callManager.release()
        videoCallViewModel.releaseRtc()
        super.finish()
    }

    /**
     * Disposes all five timers and nulls them. The null matters for timerSubscription, because
     * startChatTimer treats a non-null value as a clock that is already running.
     */
    private fun cancelAllTimers() {
        timerSubscription?.dispose()
        timerSubscription = null
        chargeSubscription?.dispose()
        chargeSubscription = null
        rechargeRemindSubscription?.dispose()
        rechargeRemindSubscription = null
        hideTipSubscription?.dispose()
        hideTipSubscription = null
        timeoutSubscription?.dispose()
        timeoutSubscription = null
    }

    /**
     * 隐藏当前视频窗口上的提示并取消提示定时器
     */
    private fun clearRemoteVideo() {
        val videoLayout = findViewById<TRTCVideoLayoutManager>(R.id.trtcLayoutManager)
            .findLayout(currentVideoUserId)
        videoLayout?.setNoticeVisible(false)
        hideTipSubscription?.dispose()
        hideTipSubscription = null
    }

    /**
     * Returns the layout for the user's id and fills in its name and avatar, or returns null if
     * the layout manager has no layout for that user.
     */
    private fun findUserLayout(user: UserEntity): TRTCVideoLayout? {
        return findViewById<TRTCVideoLayoutManager>(R.id.trtcLayoutManager)?.getLayout(user.userId)?.also { layout ->
            layout.userNameTv.text = user.nickName
            ImageLoader.loadInto(layout.headImg, user.headImg)
        }
    }

    private var timerSubscription: Disposable? = null
    private var chargeSubscription: Disposable? = null

    /**
     * 开始聊天计时
     */
    private fun startChatTimer() {
        // state == 0: 已建立连接
        // 关闭呼叫超时计时器
        timeoutSubscription?.dispose()
        timeoutSubscription = null
        if (timerSubscription != null) { // 已经开启过计时器, 就不需要再开启
            return
        }

        // 开始计时, 计费定时器, 每秒触发一次
        val callInfo = videoCallViewModel.callInfo
        callInfo?.myOrderInfo?.let {
            Log.d("AVCallModule", "开始聊天， 优惠券时长：" + it.couponTime + ",钻石时长：" + it.balanceTime)
            startBillingTimer(true)
            timerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The interval starts at tick 0 at once, so the tick value is the number
                        // of whole seconds since connection. With coupon 30 and balance 60, the
                        // call ends at tick 90.
                        callElapsedSeconds = it
                        // This check also runs at tick 0, so a call with no paid time ends as soon
                        // as it connects.
                        endCallIfExhausted()
                        findViewById<TextView>(R.id.videoChatTimer).text = formatDuration(it)
                    },
                    {} // do nothing
                )
        }
    }

    /**
     * 将秒数格式化为 "MM:SS" 格式
     */
    private fun formatDuration(seconds: Long): String {
        // For example, 125 seconds becomes "02:05". Minutes are not capped at 59, so 6000 seconds
        // shows as "100:00".
        val min = seconds / 60
        val sec = seconds % 60
        return String.format("%02d:%02d", min, sec)
    }

    /**
     * 通话时长达到上限时停止所有计时器
     */
    private fun endCallIfExhausted() {
        // Coupon and balance seconds together set the total call length, and once the elapsed
        // seconds reach that total, every timer stops and the screen closes.
        val totalSeconds = balanceTime() + couponTime()
        if (callElapsedSeconds >= totalSeconds) {
            cancelAllTimers()
            stopCallFlow()
        }
    }

    /**
     * The text depends on the price. A chatPrice of 0 shows the free-chat text. Otherwise,
     * positive couponSecond adds the seconds and "s)" to the free-chat prefix, for example 60
     * gives prefix + "60s)". Without coupon seconds, the price is followed by the gold-price unit.
     */
    private fun onPriceChanged(callVideoPriceEntity: CallVideoPriceEntity) {
        ViewUtils.setVisibility(findViewById(R.id.calledMoneyTip), true)
        findViewById<TextView>(R.id.calledMoneyTip).text = if (callVideoPriceEntity.chatPrice == 0) {
            getString(R.string.video_call_tofree_chat)
        } else if (callVideoPriceEntity.couponSecond > 0) {
            (getString(R.string.video_call_free_chat)
                    + callVideoPriceEntity.couponSecond) + "s)"
        } else {
            callVideoPriceEntity.chatPrice.toString() +
                    getString(R.string.userpage_gold_price)
        }
    }

    private fun onGiftEvent(giftCellEntity: GiftCellEntity) {
        effectView.playGiftEffect(giftCellEntity)
    }

    /**
     * 发送礼物消息
     * @param orderId 消息 ID
     * @param gift 礼物实体
     * @param giftCount 赠送数量
     */
    private fun sendGiftMessage(orderId: String, gift: GiftCellEntity, giftCount: Int) {
        if (orderId.isEmpty()) {
            return
        }
        val customIMMessageEntity = CustomIMMessageEntity().apply {
            oldVersion = TUIKitConstants.version
            oldText = AppGlobals.getString2(R.string.msg_gift)
            msgType = 1
            oldCommonInfoExtra = oldText ?: ""
            oldId = orderId
            // 礼物相关字段
            giftIconUrl = gift.giftPicture
            oldGiftName = gift.giftName
            oldNum = giftCount
            // giftID is turned into an Int here, so the custom message carries the gift id as a
            // number.
            giftId = gift.giftID.toInt()
            giftSenderUserId = UserSession.userId
            oldImage = gift.giftPicture
        }
        val chatLayout = findViewById<ChatLayoutView>(R.id.chatLayout)
        val gson = Gson()
        // If serialization returns null, an empty object's JSON is sent so buildCustomMessage
        // still gets a string.
        val customMessageJson = gson.toJson(customIMMessageEntity) ?: gson.toJson(Any())
        val messageInfo = MessageInfoUtil.buildCustomMessage(customMessageJson, AppGlobals.getString2(R.string.msg_gift))
        chatLayout.sendMessage(messageInfo, false)
    }

    /**
     * The common exit path: timers first, so none fire during teardown, then finish, which
     * releases the ringtone and RTC.
     */
    private fun releaseAndFinish() {
        cancelAllTimers()
        finish()
    }

    private var timeoutSubscription: Disposable? = null

    private fun onVideoAvailable(state: Boolean) {
        // A remote video change can arrive before the connected state, so the call content panel
        // is made visible here too.
        ViewUtils.setVisibility(videoContentView, true)
        findUserLayout(videoCallViewModel.getTargetUserEntity())?.let { layout ->
            layout.setVideoAvailable(state)
            videoCallViewModel.toggleRemoteView(layout.videoView, state)
        }
    }

    /**
     * Only state 0, connected, is handled and all other values are ignored. Because startChatTimer
     * returns early once its clock exists, a repeated 0 does not restart the clock or billing.
     */
    private fun onStateChanged(state: Int?) {
        if (state == 0) {
            // state == 0, 连接完成, 开始计时
            startChatTimer()
            // 关闭铃声
            callManager.release()

            ViewUtils.setVisibility(calledWaitView, false)
            ViewUtils.setVisibility(callingWaitView, false)
            ViewUtils.setVisibility(videoContentView, true)
            ViewUtils.setVisibility(findViewById(R.id.calledUserPhotobig), false)
            // The peer's layout starts with video marked unavailable; remoteVideoLive turns it on
            // through onVideoAvailable.
            findUserLayout(videoCallViewModel.getTargetUserEntity())?.setVideoAvailable(false)

            // The gift button shows when isGenderUnset is true or realnameStatus is 1. Beauty and
            // hide-video need !isGenderUnset with realnameStatus 1, and recharge needs
            // isGenderUnset.
            ViewUtils.setVisibility(findViewById(R.id.videoChatGift), UserSession.isGenderUnset || (!UserSession.isGenderUnset && UserSession.realnameStatus == 1))
            findViewById<TextView>(R.id.videoChatGift).setOnClickListener { onGiftClick() }
            //美颜按钮
            ViewUtils.setVisibility(findViewById(R.id.videoChatBeauty), !UserSession.isGenderUnset && UserSession.realnameStatus == 1)
            findViewById<TextView>(R.id.videoChatBeauty).setOnClickListener { onBeautyClick() }
            //展示充值按钮
            ViewUtils.setVisibility(findViewById(R.id.videoChatRecharge), UserSession.isGenderUnset)
            findViewById<TextView>(R.id.videoChatRecharge).setOnClickListener { onRechargeClick() }
            //隐藏视频按钮
            ViewUtils.setVisibility(findViewById(R.id.videoChatHideVideoView), !UserSession.isGenderUnset && UserSession.realnameStatus == 1)
            findViewById<TextView>(R.id.videoChatHideVideoView).setOnClickListener { onToggleVideoClick() }
            //退出界面
            findViewById<TextView>(R.id.videoChatHandup).setOnClickListener { onExitClick() }
        }
    }

    /**
     * Reads callInfo from the "intentJsonParam" JSON extra. A missing extra or bad JSON leaves
     * callInfo null, and then no panel or listener is set up. An invite already marked handled
     * closes the screen. Otherwise the automatic-chat, called or calling flow runs.
     */
    private fun handleIntent(intent: Intent?) {
        effectView.clearEffects()
        videoCallViewModel.callInfo = intent?.getStringExtra("intentJsonParam")?.let { json ->
            try {
                Gson().fromJson<VideoCallTotalInfo>(
                    json,
                    object : TypeToken<VideoCallTotalInfo>() {}.type
                )
            } catch (ignore: Exception) {
                null
            }
        }
        videoCallViewModel.callInfo?.let { str ->
            // 检查邀请是否已处理
            val isHandled = IMCoreModule.instance.avCallModel.isInviteHandled(str.inviteID ?: "")
            if (isHandled) {
                releaseAndFinish()
                return
            }
            // Automatic chat skips the ringing and waiting panels, opens the content view and
            // starts the outgoing call itself. A timeout then closes the call unless the connected
            // state cancels the timer first.
            if (str.isAutoChat) {
                callType = 3
                ViewUtils.setVisibility(videoContentView, true)
                findViewById<TextView>(R.id.videoChatHandup).setOnClickListener { onExitClick() }
                val cameraLayout = findViewById<TRTCVideoLayoutManager>(R.id.trtcLayoutManager).findLayout(videoCallViewModel.targetUserId)
                cameraLayout?.setVideoAvailable(false)
                videoCallViewModel.startOutgoingCall()
                ConversationConfig.instance.addStrangerId(videoCallViewModel.callInfo?.targetUser?.userId ?: "")
                // 呼叫超时计时器
                val vTimeout = videoCallViewModel.callInfo?.vTimeout ?: 10
                // The timeout falls back to 10 seconds when vTimeout is missing and is never
                // shorter than 5: vTimeout 3 gives 5 seconds and 20 gives 20.
                val timeoutDelay = maxOf(5, vTimeout)
                Log.d("AVCallModule", "开始计算超时等待，${timeoutDelay}秒后自动退出")
                timeoutSubscription?.let {
                    if (!it.isDisposed) it.dispose()
                }
                timeoutSubscription = null
                timeoutSubscription = Observable.timer(timeoutDelay.toLong(), TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            videoCallViewModel.cancelInvite()
                            videoCallViewModel.refuseCall(videoCallViewModel.targetUserId)
                            callManager.release()
                            releaseAndFinish()
                            ToastUtils.showToastRes(R.string.videocall_auto_timeout)
                        },
                        {} // do nothing
                    )
            } else {
                // The called side rings, shows the accept and refuse panel, and fetches the price,
                // which arrives through priceLive into onPriceChanged.
                if (str.isCalledParty) {
                    // 被叫
                    callType = 1
                    callManager.playOrVibrate()
                    ViewUtils.setVisibility(calledWaitView, true)
                    videoCallViewModel.requestCallPrice(str.targetUser?.userId ?: "")
                    ImageLoader.display(
                        findViewById<SimpleDraweeView>(R.id.calledUserPhotobig),
                        str.targetUser?.userAvatar,
                        DisplayOptions.Builder()
                            .setRadius(15f)
                            .build()
                    )
                    ViewUtils.setVisibility(findViewById(R.id.calledUserPhotobig), true)
                    ImageLoader.loadInto(
                        findViewById<SimpleDraweeView>(R.id.calledUserPhoto),
                        str.targetUser?.userAvatar
                    )
                    findViewById<TextView>(R.id.calledInfo).text =
                        (str.targetUser?.userName ?: "") + getString(R.string.video_greet_call_tips)
                    findViewById<ImageView>(R.id.calledRefuse).setOnClickListener { onCalledRefuseClick() }
                    findViewById<ImageView>(R.id.calledAccpet).setOnClickListener { onAcceptClick() }
                } else {
                    // 主叫
                    callType = 2
                    callManager.playOrVibrate()
                    ConversationConfig.instance.addStrangerId(videoCallViewModel.callInfo?.targetUser?.userId ?: "")
                    ViewUtils.setVisibility(callingWaitView, true)
                    ViewUtils.setVisibility(findViewById<View>(R.id.callingMoneyTip), UserSession.isGenderUnset)
                    // The caller's tip uses myOrderInfo. A chatPrice of 0 shows the free text.
                    // Otherwise, coupon seconds give the free prefix plus seconds and "s)", and
                    // without them the text is the prefix, the price and the unit. When
                    // myOrderInfo is null, both checks fail and "null" is joined into the text.
                    callingTipText = if (str.myOrderInfo?.chatPrice == 0) {
                        AppGlobals.appContext.getString(R.string.video_call_tofree_chat)
                    } else if ((str.myOrderInfo?.couponTime ?: 0) > 0) {
                        AppGlobals.appContext.getString(R.string.video_call_free_chat) +
                                str.myOrderInfo?.couponTime + "s)"
                    } else {
                        AppGlobals.appContext.getString(R.string.im_core_chat_free_arc) +
                                str.myOrderInfo?.chatPrice +
                                AppGlobals.appContext.getString(R.string.im_core_chat_free_unit)
                    }
                    findViewById<TextView>(R.id.callingMoneyTip).text = callingTipText
                    // The invite is sent only after the panel and tip are in place. Cancelling it
                    // is handled by onCallingRefuseClick.
                    videoCallViewModel.inviteTarget()
                    findViewById<ImageView>(R.id.callingRefuse).setOnClickListener { onCallingRefuseClick() }
                }
            }
        }
    }

    private fun onGiftClick() {
        // Opens the gift dialog for the peer, using an empty id when callInfo has no target user.
        effectView.showGiftDialog(supportFragmentManager, videoCallViewModel.callInfo?.targetUser?.userId ?: "", 1)
    }

    private fun onBeautyClick() {
        BeautyCacheManager.showBeautyDialog(supportFragmentManager)
    }

    /**
     * Toggles the peer's video window. The button icon and text are set from the visibility before
     * the toggle, so a visible window gets the open-video label and is then hidden, and the label
     * always names the next action.
     */
    private fun onToggleVideoClick() {
        findViewById<TRTCVideoLayoutManager>(R.id.trtcLayoutManager).findLayout(videoCallViewModel.targetUserId)?.let { layout ->
            findViewById<TextView>(R.id.videoChatHideVideoView)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    if (layout.visibility == View.VISIBLE)
                        ContextCompat.getDrawable(this, R.drawable.ic_video_chat_openvideo)
                    else
                        ContextCompat.getDrawable(this, R.drawable.ic_video_chat_hidevideo),
                    null,
                    null
                )
            findViewById<TextView>(R.id.videoChatHideVideoView).text =
                if (layout.visibility == View.VISIBLE)
                    getString(R.string.videocall_chat_openvideo)
                else
                    getString(R.string.videocall_chat_hidevideo)
            // The new visibility is the opposite of the current one.
            ViewUtils.setVisibility(layout, layout.visibility != View.VISIBLE, true)
        }
    }

    private var callingTipText: String? = null

    /**
     * Does the same as the back button: after confirmation, it withdraws the invite, refuses,
     * stops the ringtone and closes.
     */
    private fun onExitClick() {
        CommonAlertDialog.Builder()
            .withContent(getString(R.string.vidoecall_exit))
            .withConfirmAction(getString(R.string.sure)) {
                videoCallViewModel.cancelInvite()
                videoCallViewModel.refuseCall(videoCallViewModel.targetUserId)
                callManager.release()
                releaseAndFinish()
            }.withCancelAction(getString(R.string.vidoecall_exit_no)) { true }
            .build().showDialog(supportFragmentManager, CommonAlertDialog::class.java.name)
    }

    /**
     * The caller cancels while waiting. State "3" is reported with the local user as the first
     * party before the screen closes.
     */
    private fun onCallingRefuseClick() {
        videoCallViewModel.cancelInvite()
        videoCallViewModel.refuseCall(videoCallViewModel.targetUserId)
        reportCallState("3")
        callManager.release()
        releaseAndFinish()
    }

    /**
     * With isGenderUnset, a dialog offers two ways to refuse: confirming reports state "4", and
     * the other button opens the settings action without a report. Without that flag, the refusal
     * is immediate and nothing is reported.
     */
    private fun onCalledRefuseClick() {
        if (UserSession.isGenderUnset) {
            val dialog = CommonAlertDialog.Builder()
                .withContent(getString(R.string.videocall_fsr_setting))
                .withConfirmAction(getString(R.string.sure)) {
                    videoCallViewModel.rejectInvite()
                    videoCallViewModel.refuseCall(videoCallViewModel.targetUserId)
                    reportCallState("4")
                    callManager.release()
                    releaseAndFinish()
                }.withCancelAction(getString(R.string.videocall_fsr_setting_btn)) {
                    videoCallViewModel.rejectInvite()
                    videoCallViewModel.refuseCall(videoCallViewModel.targetUserId)
                    callManager.release()
                    val actionEntity = ActionEntity().apply {
                        id = ActionIds.getFsrSettingActionId()
                    }
                    AppGlobals.routeParser!!.parserRouteAction(this@VideoCallActivity, actionEntity)
                    releaseAndFinish()
                }.build()
            dialog.showDialog(supportFragmentManager, CommonAlertDialog::class.java.name)
        } else {
            videoCallViewModel.rejectInvite()
            videoCallViewModel.refuseCall(videoCallViewModel.targetUserId)
            callManager.release()
            releaseAndFinish()
        }
    }

    /**
     * Accepting does not change the UI here. The call moves on when callStatusLive sends state 0
     * to onStateChanged, or when callEndLive or rechargeFailLive closes the screen.
     */
    private fun onAcceptClick() {
        videoCallViewModel.checkOrderAndStart()
        reportCallState("1")
    }
}
