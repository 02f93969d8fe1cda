/*
 * Runs a waiting screen where the user starts a match request while the local camera preview plays
 * through a beauty filter. WaitCallViewModel LiveData supplies the match result, the summary
 * counters and errors. A match result switches the screen into its waiting state and starts a
 * per-second elapsed timer. matchState links the start button, the observers and closing: -1 is
 * idle, 0 means a request was sent, and 1 means waiting. Leaving either hands the current result
 * to SitFloatManager and leaves the preview running, or stops the preview and finishes; a later
 * launch from the floating view restores the stored result.
 */
package com.zaldanex.allclass.lib_im_ui.home.waitcall

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.utils.CommonUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.util.TimeUtils
import com.zaldanex.allclass.lib_common.util.VoiceSettings
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.views.Common3btnAlertDialog
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.OpenFemaleWaitCallIntent
import com.zaldanex.allclass.lib_im_ui.bean.WaitcallStartMatchResult
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventWaitCallMatchSuccess
import com.zaldanex.allclass.lib_im_ui.im.avcall.beautyctrl.BeautyCacheManager
import com.zaldanex.allclass.lib_im_ui.im.avcall.beautyctrl.BeautyFrameFilter

import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.content_female_waitcall.*

class FemaleWaitCallActivity : BaseActivity() {

    // -1 is idle (set on error, on a 2001 result and on close), 0 is set just before startMatch,
    // and 1 is set once a result arrives; the start button ignores taps while the value is 0.
    var matchState = -1
    // Seconds already waited before the timer's first tick; the timer adds its tick count to this
    // base.
    var elapsedSeconds = 0L
    var timerDisposable: Disposable? = null
    // Both keys are scoped to the current user through VoiceSettings and hold 1 once their
    // one-time dialog has been shown.
    private val alertShownKey = "wait_call_alert"
    private val startAlertKey = "start_wait_alert"
    var trtcCloud: TRTCCloud? = null
    var beautyProcessor: BeautyFrameFilter? = null
    var viewModel: WaitCallViewModel? = null
    // Holds the RxBus subscription and every counter-refresh interval, and is disposed in
    // onDestroy.
    private val screenDisposables = CompositeDisposable()
    // True when this screen replaces the floating view, either because the float was hidden here
    // or because the launch intent says so; setupWaitCall then restores or restarts the match.
    var resumeFromFloat = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_female_waitcall)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        // The float is hidden before setupWaitCall runs, so resumeFromFloat is already set when
        // setupWaitCall checks it.
        if (SitFloatManager.isShowing()) {
            SitFloatManager.hide(false)
            resumeFromFloat = true
        }
        elapsedSeconds = 0L
        videoCallRootView.setPadding(0, CommonUtils.getStatusBarHeight(this), 0, 0)
        setupWaitCall()
        femaleWaitClose.setOnClickListener {
            showExitDialog()
        }
        femaleWaitBeauty.setOnClickListener {
            BeautyCacheManager.showBeautyDialog(supportFragmentManager)
        }
        femaleWaitStrategy.setOnClickListener {
            CommonAlertDialog.Builder()
                    .withGravity(Gravity.LEFT)
                    .withTitle(getString(R.string.wait_call_stragey_title))
                    .withContent(getString(R.string.wait_call_stragey_content))
                    .withConfirmAction(getString(R.string.wait_call_alert_ok)) {

                    }
                    .build().showDialog(supportFragmentManager, CommonAlertDialog::class.java.name)
        }
        femaleWaitDes.setOnClickListener {
            CommonAlertDialog.Builder()
                    .withGravity(Gravity.LEFT)
                    .withTitle(getString(R.string.wait_call_alert_title))
                    .withContent(getString(R.string.wait_call_dec_content))
                    .withConfirmAction(getString(R.string.wait_call_alert_ok)) {

                    }
                    .build().showDialog(supportFragmentManager, CommonAlertDialog::class.java.name)
        }
        femaleWaitStart.setOnClickListener {
            if (matchState == 1) {
                showExitDialog()
            } else if (matchState == -1) {
                // On the first tap for this user, the flag is stored before the dialog is shown,
                // so later taps start matching at once; here the match starts only from the
                // confirm action.
                if (VoiceSettings.getInt(this, VoiceSettings.scopeKeyToUser(startAlertKey), 0) == 0) {
                    VoiceSettings.putValue(this, VoiceSettings.scopeKeyToUser(startAlertKey), 1)
                    CommonAlertDialog.Builder()
                            .withGravity(Gravity.LEFT)
                            .withTitle(getString(R.string.wait_call_start_alert_title))
                            .withContent(getString(R.string.wait_call_start_alert_content))
                            .withConfirmAction(getString(R.string.wait_call_alert_ok)) {
                                resetWaitState()
                            }
                            .build().showDialog(supportFragmentManager, CommonAlertDialog::class.java.name)
                } else {
                    resetWaitState()
                }
            }
        }
    }

    private fun setupWaitCall() {
        viewModel = ViewModelProvider(this).get(WaitCallViewModel::class.java)
        beautyProcessor = BeautyFrameFilter(this)
        trtcCloud = TRTCCloud.sharedInstance(this)
        trtcCloud?.let {
            it.startLocalPreview(true, txCloudVideoView)
            it.setGSensorMode(0)
            // Routes local camera frames through the beauty filter as 2D textures
            it.setLocalVideoProcessListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE, object : TRTCCloudListener.TRTCVideoFrameListener {
                override fun onProcessVideoFrame(src: TRTCCloudDef.TRTCVideoFrame?, dest: TRTCCloudDef.TRTCVideoFrame?): Int {
                    if (dest != null && src != null) {
                        dest.texture.textureId = beautyProcessor?.chooseValue(
                                src.texture.textureId,
                                src.width,
                                src.height,
                                src.rotation == 270
                        ) ?: 0
                    }
                    return 0
                }
                override fun onGLContextCreated() {
                }
                override fun onGLContextDestory() {
                    // Frees the filter's GL objects when the SDK tears down its GL context, while
                    // the filter itself stays referenced until onDestroy.
                    beautyProcessor?.releaseGLResources()
                }
            })
        }



        viewModel?.errorLiveData?.observe(this, Observer {
            matchState = -1
        })
        viewModel?.matchResultLiveData?.observe(this, Observer {
            // Result code 2001 puts the state back to idle and offers a dialog whose confirm
            // action routes to ActionIds.authId(). Any other code counts as a started match.
            if (it.retCode == 2001) {
                matchState = -1
                CommonAlertDialog.Builder()
                        .withGravity(Gravity.LEFT)
                        .withTitle(getString(R.string.wait_call_auth_title))
                        .withContent(getString(R.string.wait_call_auth_content))
                        .withConfirmAction(getString(R.string.wait_call_auth_ok)) {
                            val action = ActionIds.authId()
                            val actionEntity = ActionEntity()
                            actionEntity.id = action
                            AppGlobals.routeParser!!.parserRouteAction(this, actionEntity)
                        }
                        .build().showDialog(supportFragmentManager, CommonAlertDialog::class.java.name)
            } else {
                matchState = 1
                showStartedStatus(it)
            }
        })


        // A match success posted on the bus closes fully: it stops the preview, fetches status and
        // finishes.
        screenDisposables.add(RxBus.observe(UIEventWaitCallMatchSuccess::class) {
            closeWaitCall(false)
        })


        viewModel?.summaryLiveData?.observe(this, Observer { summary ->
            if(summary.isInvalid>0){
                // The invalid-summary alert is shown once per user, for the same reason and in the
                // same way as the start alert.
                if(VoiceSettings.getInt(this,VoiceSettings.scopeKeyToUser(alertShownKey),0)==0){
                    VoiceSettings.putValue(this,VoiceSettings.scopeKeyToUser(alertShownKey),1)
                    CommonAlertDialog.Builder()
                    .withGravity(Gravity.LEFT)
                    .withTitle(getString(R.string.wait_call_alert_title))
                    .withContent(getString(R.string.wait_call_alert_content))
                    .withConfirmAction(getString(R.string.wait_call_alert_ok)) {

                    }
                    .build().showDialog(supportFragmentManager, CommonAlertDialog::class.java.name)
                }
            }
            // These exact values are shown immediately, but the interval below starts with zero
            // delay, so its first tick overwrites them at once.
            femaleWaitOnline.text = summary.onlineNum.toString() + getString(R.string.wait_call_male_online)
            femaleWaitMatchingNum.text = summary.videoNum.toString() + getString(R.string.wait_call_male_matching)

            // Every 5 seconds shows the counters with a random offset
            screenDisposables.add(Observable.interval(0, 5, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // nextInt(-50, 50) returns -50 to 49; for example, onlineNum 300 shows
                    // anything from 250 to 349, recomputed every 5 seconds from the same summary.
                    // Each new summary adds another interval to screenDisposables.
                    femaleWaitOnline.text = (summary.onlineNum + ThreadLocalRandom.current().nextInt(-50, 50)).toString() + getString(R.string.wait_call_male_online)
                    femaleWaitMatchingNum.text = (summary.videoNum + ThreadLocalRandom.current().nextInt(-50, 50)).toString() + getString(R.string.wait_call_male_matching)
                }, {
                    //ignore
                }))
        })
        viewModel?.fetchSummary()

        // A missing or malformed intentJsonParam leaves openIntent null, which counts as not
        // coming from the floating view.
        val intentJson = intent?.getStringExtra("intentJsonParam")
        val openIntent = try {
            Gson().fromJson<OpenFemaleWaitCallIntent>(intentJson, object : TypeToken<OpenFemaleWaitCallIntent>() {}.type)
        } catch (ex: Exception) {
            null
        }
        if (openIntent?.isFromFloatView == true) {
            resumeFromFloat = true
        }
        if (resumeFromFloat) {
            // With no stored result, a new match starts. Otherwise the stored result is
            // republished, which runs the match observer and resumes the timer from its
            // startStamp, and it is then cleared so it is restored only once.
            if (SitFloatManager.matchResult == null) {
                resetWaitState()
            } else {
                viewModel?.matchResultLiveData?.setValue(SitFloatManager.matchResult)
                SitFloatManager.matchResult = null
            }
        }
    }

    private fun resetWaitState() {
        matchState = 0
        elapsedSeconds = 0
        viewModel?.startMatch()
    }

    // A null result leaves the screen unchanged.
    private fun showStartedStatus(matchResult: WaitcallStartMatchResult?) {
        matchResult?.let {
            femaleWaitStart.text = getString(R.string.wait_call_female_cancel)
            femaleWaitStart.setTextColor(Color.WHITE)
            femaleWaitStart.background = resources.getDrawable(R.drawable.bg_sitback_bottom_cancel)
            // The two-line status text is filled with ticketSecond, ticketNum and superTicketNum.
            FemaleWaitStartStatusContent.text =
                    """
                                    等待超过${matchResult.ticketSecond}秒，可获得1张加速券
                                    当前剩余${matchResult.ticketNum}张加速券，${matchResult.superTicketNum}张超级加速券
                                    """.trimIndent()
            // matchingType 0 and 1 have their own icons; every other value uses the third icon.
            when (matchResult.matchingType) {
                0 -> FemaleWaitStartStatusImageView.setBackgroundResource(R.drawable.ic_waitcall_typeone)
                1 -> FemaleWaitStartStatusImageView.setBackgroundResource(R.drawable.ic_waitcall_typetwo)
                else -> FemaleWaitStartStatusImageView.setBackgroundResource(R.drawable.ic_waitcall_typethree)
            }
            // A fresh result gets the current time written into its startStamp. This is the same
            // object the LiveData holds, so after a round trip through the float, elapsed time is
            // computed from it. For example, a stamp 90 s old gives elapsedSeconds 90.
            if (matchResult.startStamp == 0L) {
                matchResult.startStamp = System.currentTimeMillis()
            } else {
                elapsedSeconds = (System.currentTimeMillis() - matchResult.startStamp) / 1000
            }
            startTimer()
            ViewUtils.setVisibility(femaleWaitStartStatusLayout, true)
        }
    }

    private fun startTimer() {
        // Any earlier timer is disposed first, so repeated results never run two timers over the
        // same label.
        timerDisposable?.dispose()
        timerDisposable = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // The first tick is 0 at once, so with elapsedSeconds 90 the label shows 90 s,
                    // then 91 s, and so on.
                    FemaleWaitStartStatusTime.text = TimeUtils.formatDuration((elapsedSeconds + it).toInt())
                }
                .subscribe()
    }

    // true passes the current match result to SitFloatManager and leaves the camera preview
    // running; false stops the preview and refreshes status. Both paths reset the state and the
    // timer and then finish.
    private fun closeWaitCall(intoBackground: Boolean) {
        if (intoBackground) {
            // The float is shown before finish(), so onDestroy sees it showing and skips releasing
            // TRTC and the filter.
            SitFloatManager.show(viewModel?.matchResultLiveData?.value)
        } else {
            trtcCloud?.stopLocalPreview()
            viewModel?.fetchStatus()
        }
        matchState = -1
        elapsedSeconds = 0
        timerDisposable?.dispose()
        timerDisposable = null
        ViewUtils.setVisibility(femaleWaitStartStatusLayout, false)
        finish()
    }

    override fun onBackPressed() {
        showExitDialog()
    }

    private fun showExitDialog() {
        // The three buttons do different things: the cancel-slot button moves the wait to the
        // floating view, the confirm-slot button only dismisses, and the third button ends the
        // wait completely.
        Common3btnAlertDialog.Builder()
                .withGravity(Gravity.LEFT)
                .withTitle(getString(R.string.general_soft_reminder_title))
                .withContent(getString(R.string.wait_call_exit_cotent))
                .withCancelCallback(getString(R.string.wait_call_exit_ok)) {
                    closeWaitCall(true)
                }
                .withConfirmCallback(getString(R.string.wait_call_exit_cancel)) {

                }
                .withThirdCallback(getString(R.string.wait_call_exit_exit)) {
                    closeWaitCall(false)
                    true
                }
                .build().showDialog(supportFragmentManager, Common3btnAlertDialog::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // While the float is showing, the preview and the beauty listener stay attached for it to
        // use; otherwise the listener is detached before the preview stops and the filter is
        // released.
        if (!SitFloatManager.isShowing()) {
            trtcCloud?.setLocalVideoProcessListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE, null)
            trtcCloud?.stopLocalPreview()
            beautyProcessor?.release()
            beautyProcessor = null
        }
        timerDisposable?.dispose()
        timerDisposable = null
        // Disposing here also stops every counter interval and the match-success subscription.
        screenDisposables.dispose()
    }

    override fun isImmersiveEnabled(): Boolean {
        return true
    }

    override fun isTitleVisible(): Boolean {
        return false
    }
}
