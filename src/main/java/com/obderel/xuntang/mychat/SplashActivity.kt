/*
 * Runs the launch screen. A countdown starts at once and is restarted with a longer stay when an
 * open-ad event arrives over RxBus; that event also fills the ad image and shows the skip row. The
 * countdown ending, the skip row and the ad image all lead to checkAgreementAndEnter, which stops
 * the timers and then either shows the privacy dialogs or fetches the notice. Agreeing in a dialog
 * first initialises the passport SDK and third-party components. The notice result picks the next
 * screen through the route parser, or, for a logged-in user with a zero type, starts the watchman
 * helper and joins the video channel.
 */
package com.obderel.xuntang.mychat

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils2
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.event.UIOpenAdEvent
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog2
import com.zaldanex.allclass.lib_common.views.WebAlertDialog
import com.zaldanex.allclass.lib_im_ui.api.AccountRepository
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.bean.NoticeEntity
import com.zaldanex.allclass.lib_im_ui.utils.WatchManHelper
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.obderel.xuntang.mychat.app.ChatApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

/**
 * 启动页
 *
 * 展示开屏广告与倒计时, 检查隐私协议后拉取 notice 并按结果路由跳转。
 */
class SplashActivity : BaseActivity() {

    /**
     * Action from the latest open-ad event; null until one arrives, and while it is null tapping
     * the ad does nothing.
     */
    var actionEntity: ActionEntity? = null
    /**
     * Current countdown subscription; startCountdown disposes the previous one before replacing
     * it.
     */
    var timerDisposable: Disposable? = null
    /**
     * Holds the RxBus ad-event subscription; disposeTimers disposes it together with the timer.
     */
    var disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Pending notice request, so a repeated fetch or onDestroy cancels the earlier one.
     */
    private var noticeDisposable: Disposable? = null

    // ── 生命周期 ──────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is set before the brought-to-front check, so it is true even when the activity
        // finishes at once.
        com.zaldanex.allclass.lib_common.AppInitializer.isInitialized = true

        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            // 被带到前台（FLAG_ACTIVITY_BROUGHT_TO_FRONT = 0x400000）时直接 finish
            finish()
            return
        }

        setContentView(R.layout.content_splash)

        ScreenUtils2.setTransparentStatusBar(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ScreenUtils2.setLightStatusBar(this)
        }

        bindTitleViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeTimers()
        noticeDisposable?.dispose()
    }

    // ── UI 绑定 ──────────────────────────────────────────────────

    override fun bindTitleViews() {
        findViewById<RelativeLayout>(R.id.ll_timer).setOnClickListener { onTimerClick(it) }
        findViewById<SimpleDraweeView>(R.id.sd_ad_img).setOnClickListener { onAdClick(it) }
        // The countdown starts with the default 3 seconds while the skip row is hidden, so with no
        // ad event the screen still moves on after 3 seconds.
        startCountdown()
        ViewUtils.setVisibility(findViewById(R.id.ll_timer), false)

        // 订阅开屏广告事件, 收到后更新广告图并重启倒计时
        disposables.add(
            RxBus.observe(UIOpenAdEvent::class) { item ->
                findViewById<SimpleDraweeView>(R.id.sd_ad_img)
                    .let { ImageLoader.loadInto(it, item.openADData?.cover) }
                actionEntity = item.openADData.action
                findViewById<RelativeLayout>(R.id.ll_timer)?.let {
                    ViewUtils.setVisibility(it, true)
                }
                // The stay is at least 3 seconds: an adStayTime of 5 gives a 5-second countdown,
                // and 1 gives 3. startCountdown disposes the running timer before starting the new
                // one.
                startCountdown(3L.coerceAtLeast(item.openADData.adStayTime))
            }
        )
    }

    // ── 内部 ─────────────────────────────────────────────────

    private fun initAppAndProceed() {
        // Reached only after agreeing in a dialog; when privacy was already agreed,
        // checkAgreementAndEnter fetches the notice without this step.
        PassportSDK.instance.initActual()

        // The local copy lets the is-check smart-cast, so initThirdParty can be called.
        val application = application
        if (application is ChatApplication) {
            application.initThirdParty()
        }

        fetchNoticeAndRoute()
    }

    private fun disposeTimers() {
        timerDisposable?.dispose()
        // Also cancels the ad-event subscription, so a late ad event no longer changes the screen
        // once the user has moved on.
        disposables.dispose()
    }

    /** 跳过广告: 进入协议检查流程 */
    private fun skipToMain() {
        checkAgreementAndEnter(null)
    }

    /** 异步: 拉取最新 notice → 跳路由 / 已登录时初始化并加入视频频道 */
    private fun fetchNoticeAndRoute() {
        noticeDisposable?.dispose()
        // Success goes to handleNotice, while failure only shows a toast and leaves the user on
        // this screen.
        noticeDisposable = HomeRepository.fetchNoticeData().subscribe(::handleNotice, ::handleNoticeError)
    }

    private fun handleNotice(entity: NoticeEntity) {

        // Cases are checked in order, so a non-zero type routes even for a logged-in user.
        when {
            entity.type != 0 -> {
                // 服务端给了需要跳的类型 → 按 notice 路由
                val id = ActionIds.mainPageId()
                // The notice entity travels as the route parameter for the main-page action.
                val action = ActionEntity().also { it.id = id; it.param = entity }
                AppGlobals.routeParser!!.parserRouteAction(this, action)
                finish()
            }
            // In this branch the activity stays open and no route is taken.
            com.zaldanex.allclass.lib_common.UserSession.isLoggedIn -> {
                // 已登录 → 初始化 watchman & 加入视频频道
                WatchManHelper.initWatchMan()
                AccountRepository.joinVideoChannel()
            }
            else -> {
                // 未登录 → 按默认 action 跳转
                val id = ActionIds.mainPageId()
                // Default main-page action with no parameter; finish removes the splash from the
                // back stack.
                val action = ActionEntity().also { it.id = id }
                AppGlobals.routeParser!!.parserRouteAction(this, action)
                finish()
            }
        }
    }

    private fun handleNoticeError(e: Throwable) {
        ToastUtils.showToast(ErrorUtils.getErrorMessage(e))
    }

    // ── View 点击 ────────────────────────────────────────────

    private fun onTimerClick(view: View) {
        // 跳过广告/倒计时 → 走统一起始流程
        checkAgreementAndEnter(null)
    }

    private fun onAdClick(view: View) {
        // Reacts only once an ad event has supplied an action.
        actionEntity?.let { checkAgreementAndEnter(it) }
    }

    // ── 协议检查 → 进入主页 ────────────────────────────────────

    @SuppressLint("CheckResult")
    private fun checkAgreementAndEnter(action: ActionEntity?) {
        // Stopping the countdown first keeps its completion from calling this method again while a
        // dialog is shown or the request runs.
        disposeTimers()
        val privacyAgreed = AppInitializer.isPrivacyAgreed()
        if (!privacyAgreed) {
            showAgreementDialog(action)
        } else {
            fetchNoticeAndRoute()
        }
    }

    private fun showAgreementDialog(action: ActionEntity?) {
        // Disagree opens a second confirmation instead of leaving, while agree closes this dialog
        // and starts initialisation.
        WebAlertDialog.Builder()
            .withTitle(getString(R.string.app_start_agree))
            .withUrl(com.zaldanex.allclass.lib_common.AppInitializer.loadGlobalConfig().html?.getStartAgreeUrl() ?: "")
            .withCancelCallback(getString(R.string.disagree)) { dismiss ->
                showExitDialog(dismiss, action)
            }
            .withConfirmCallback(getString(R.string.agreeandgoon)) { dismiss ->
                dismiss.dismiss()
                initAppAndProceed()
            }
            .create(this)
            .show()
    }

    private fun showExitDialog(dialog: Dialog, action: ActionEntity?) {
        CommonAlertDialog2.Builder()
            .withContent(getString(R.string.app_start_agree_tip))
            .withGravity(Gravity.LEFT)
            .withCancelCallback(getString(R.string.disagree_exit)) {
                // Declining sends the user to the home screen and closes the splash.
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)
                finish()
            }
            .withConfirmCallback(getString(R.string.agreeandgoon)) {
                // Closes the agreement dialog passed in, then continues as if the user had agreed
                // there.
                dialog.dismiss()
                initAppAndProceed()
            }
            .create(this)
            .show()
    }

    // ── 倒计时 ──────────────────────────────────────────────

    private fun startCountdown(seconds: Long = 3) {
        timerDisposable?.dispose()
        findViewById<TextView>(R.id.tv_timer)?.text = seconds.toString()
        // Emits 1 through seconds, one per second after a 1-second delay. With 3, the label goes
        // 3, 2, 1, 0, and completion then calls onCountdownFinished. Under backpressure, ticks are
        // dropped rather than queued.
        timerDisposable = Flowable.intervalRange(1, seconds, 1, 1, TimeUnit.SECONDS)
            .onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { updateTimerText(seconds, it) }
            .doOnComplete { onCountdownFinished() }
            .subscribe()
    }

    private fun updateTimerText(total: Long, elapsed: Long) {
        // Remaining time is total minus elapsed ticks, e.g. 5 − 2 = 3.
        findViewById<TextView>(R.id.tv_timer).text = (total - elapsed).toString()
    }

    private fun onCountdownFinished() {
        // Reaching zero is handled like a skip, with no ad action.
        checkAgreementAndEnter(null)
    }
}
