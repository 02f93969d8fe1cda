/*
 * Runs a matching screen in three phases: idle, matching, then success or end. HomeViewModel loads
 * init data, and its result fills the labels and starts a timer chain that rotates recommended
 * users through four card views every five seconds. Tapping match asks for audio permissions. Once
 * they are granted, the matching animation starts and a second timer chain calls
 * startHeartbeatMatching every two seconds, up to five times, before the end view is shown.
 * Success results from LiveData show the success view. A wait-call RxBus event closes the
 * activity. The two timer chains are tracked in matchingDisposable and countdownDisposable.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatInitBean
import com.zaldanex.allclass.lib_im_ui.bean.HeartbeatMatchingEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventWaitCallMatchSuccess
import com.zaldanex.allclass.lib_utils.PermissionHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.content_heartbeat_matching.*

import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.TimeUnit

class HeartbeatMatchingActivity : BaseActivity() {
    /**
     * Set from each init result, then moved by a random step on every rotation tick; it is used
     * only for the displayed text.
     */
    private var onlineNum = 0
    private var viewModel: HomeViewModel? = null
    /**
     * Pending card-rotation timer. Each reschedule replaces it, and starting a match disposes it
     * so the cards stop changing.
     */
    var matchingDisposable : Disposable? = null
    /**
     * Pending poll timer. Disposing it on success, end, cancel or destroy ends the polling chain.
     */
    var countdownDisposable: Disposable? = null
    private var matchSuccessDisposable: Disposable? = null
    /**
     * Set by the cancel button so that a success result arriving after cancelling is ignored;
     * cleared when a new match starts.
     */
    private var matchingCancelled = false
    private val matchDelayMillis = 5000L  //匹配间隔（毫秒）的时长，单位为毫秒
    private val retryDelayMillis = 2000L  //心动轮询倒计时器的时长，单位为毫秒
    /**
     * nextInt excludes its upper bound, so each tick changes onlineNum by -50 to 49.
     */
    private val maxOnlineStep = 50     // 用户在线人数的最大步长
    private val minOnlineStep = -50    // 用户在线人数的最小步长
    @SuppressLint("SetTextI18n")
    override fun bindTitleViews() {
        super.bindTitleViews()
        viewModel = ViewModelProvider(
            this,
            HomeViewModel.Factory()
        ).get(HomeViewModel::class.java)
        // Each init result resets onlineNum and restarts the rotation. Cancel reloads init, and
        // that is how the rotation stopped by showMatchingAnimation comes back.
        viewModel?.heartbeatInitResult?.observe(this, Observer {
            onlineNum = it.userOnlineNum
            tvVideoTicket.text = getString(R.string.heartbeat_videoticket_left) + it.videoTicketNum + getString(R.string.heartbeat_videoticket_right)
            tvConsume.text = getString(R.string.heartbeat_consume_left) + it.consume + getString(R.string.heartbeat_consume_right)
            // The ticket row and the consume text exclude each other: videoTicketNum 3 shows the
            // ticket row, while 0 or less shows the consume text.
            ViewUtils.setVisibility(llVideoTicket, it.videoTicketNum > 0)
            ViewUtils.setVisibility(tvConsume, it.videoTicketNum <= 0)
            ViewUtils.setVisibility(llMatching, true)
            ViewUtils.setVisibility(tvPlayNum, true)
            tvPlayNum.text = Html.fromHtml(getString(R.string.heartbeat_useronline_left) + it.userOnlineNum + getString(R.string.heartbeat_useronline_right))
            // A null or empty list starts no rotation.
            it.recommendUserList?.takeIf { list -> list.isNotEmpty() }?.let { recommendUserList ->
                // -1 表示不延迟，立即从第一个推荐用户和第一个视图开始轮播
                scheduleRecommendRotation(recommendUserList, -1, 0 )
            }
        })
        viewModel?.heartbeatMatchingSuccessResult?.observe(this, Observer {
           if (!matchingCancelled) showSuccessMatchingView(it)
        })
        llBack.setOnClickListener {
            finish()
        }
        llHistory.setOnClickListener {
            val aId = ActionIds.heartbeatRecordId()
            val aEntity = ActionEntity()
            aEntity.id =  aId
            // The !! throws a NullPointerException if AppGlobals.routeParser is null.
            AppGlobals.routeParser!!.parserRouteAction(this, aEntity)
        }
        viewModel?.loadHeartbeatInit()
        // Any wait-call match success event closes this screen. The subscription is held in this
        // activity's field and disposed in onDestroy.
        matchSuccessDisposable?.dispose()
        matchSuccessDisposable = RxBus.observe<UIEventWaitCallMatchSuccess>(UIEventWaitCallMatchSuccess::class)  {
            finish()
        }
    }
    /**
     * Fills one card with the user's sign and avatar, fades it in and makes it visible; null views
     * are simply skipped.
     */
    private fun showRecommendItem(container: LinearLayout?, text: TextView?, image: SimpleDraweeView?, bean: HeartbeatInitBean  ) {
        // 设置文本
        text?.text = bean.userSign

        // 加载图片
        ImageLoader.loadInto(image, bean.userAvatar)

        // 播放动画
        // 添加透明度动画到 LinearLayout
        container?.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_heartbeat_alpha))
        // 显示视图
        container?.let { ViewUtils.setVisibility(it, true) }
    }

    /**
     * The state after polling runs out: it stops the poll timer, shows the end group and wires the
     * back button to close the screen.
     */
    private fun showEndMatchingView() {
        countdownDisposable?.dispose()
        ViewUtils.setVisibility(groupStartMatching,false)
        ViewUtils.setVisibility(groupSuccessMatching,false)
        ViewUtils.setVisibility(groupEndMatching,true)
        ViewUtils.setVisibility(sdView,false, true)
        constrainBg.background= ContextCompat.getDrawable(this, R.drawable.bg_heartbeat_matching)
        btnBackMain.setOnClickListener {
            finish()
        }
    }
    /**
     * The idle state shown on create and after cancel. Request code 2 must match the branch in
     * onRequestPermissionsResult.
     */
    private fun showStartMatchingView() {
        ViewUtils.setVisibility(groupInitView,true)
        ViewUtils.setVisibility(groupStartMatching,false)
        ViewUtils.setVisibility(groupEndMatching,false)
        ViewUtils.setVisibility(groupSuccessMatching,false)
        constrainBg.background= ContextCompat.getDrawable(this, R.drawable.bg_heartbeat_matching)
        //使用Fresco加载Uri格式的资源
        var draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse("res://" + application.packageName + "/" +R.drawable.match_boy_wp))
                .setControllerListener(AnimatedIdleImageListener())
                .build()
        sdView.controller= draweeController
        llMatching.setOnClickListener {
            PermissionHelper.requestAudioPermissions(this@HeartbeatMatchingActivity, 2)
        }
    }
    /**
     * Shows one card per timer tick and schedules the next tick. curRotationIndex picks the user
     * and viewIndex picks the card slot; -1 means the first call.
     */
    private fun scheduleRecommendRotation(recommendUserList: List<HeartbeatInitBean>, curRotationIndex: Int, viewIndex: Int) {
        matchingDisposable?.takeIf { !it.isDisposed }?.dispose()
        // Only the first call fires at once. Later ticks wait matchDelayMillis, even after
        // wrapping back to the first user.
        Observable.timer(if (curRotationIndex == -1) 0L else matchDelayMillis, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Long> {
                override fun onSubscribe(disposable: Disposable) {
                    // onSubscribe runs during subscribe, before the timer can fire, so this field
                    // holds the live timer that showMatchingAnimation and onDestroy dispose.
                    matchingDisposable = disposable
                }
                override fun onNext(t: Long) {

                }
                override fun onError(e: Throwable) {
                    // Handle error if necessary
                }
                override fun onComplete() {
                    // Wrap-around: with three users the indices run 0, 1, 2; then 3 arrives and
                    // becomes 0 again. -1 also maps to 0.
                    val newRotationIndex = if (curRotationIndex > recommendUserList.size -1 || curRotationIndex == -1) 0 else curRotationIndex
                    var newViewIndex = -1
                    // Slots 0 to 2 keep their index in newViewIndex. Slot 3 falls to the else
                    // branch, fills the fourth card and leaves newViewIndex at -1, so the next
                    // tick uses slot 0.
                    if (viewIndex == 0) {
                        newViewIndex = viewIndex
                        showRecommendItem(llViewOne, tvOne, sdOne, recommendUserList[newRotationIndex])
                    } else if (viewIndex == 1) {
                        newViewIndex = viewIndex
                        showRecommendItem(llViewTwo, tvTwo, sdTwo, recommendUserList[newRotationIndex])
                    } else if (viewIndex == 2) {
                        newViewIndex = viewIndex
                        showRecommendItem(llViewThree, tvThree, sdThree, recommendUserList[newRotationIndex])
                    } else{
                        showRecommendItem(llViewFour, tvFour, sdFour, recommendUserList[newRotationIndex])
                    }
                    // Rescheduling from onComplete keeps a single chain running until
                    // matchingDisposable is disposed.
                    scheduleRecommendRotation(recommendUserList, newRotationIndex + 1, newViewIndex+1)

                    onlineNum += ThreadLocalRandom.current().nextInt(minOnlineStep, maxOnlineStep)
                    tvPlayNum.text = Html.fromHtml(getString(R.string.heartbeat_useronline_left) + onlineNum + getString(R.string.heartbeat_useronline_right))
                }
            })
    }
    /**
     * Stops the card rotation and switches to the matching group on a black background.
     */
    private fun showMatchingAnimation() {
        // 停掉 Disposable 上一个任务
        matchingDisposable?.dispose()
        matchingCancelled = false
        ViewUtils.setVisibility(groupInitView,false)
        ViewUtils.setVisibility(groupStartMatching,true)
        constrainBg.setBackgroundColor(resources.getColor(R.color.black))
        var draweeController = Fresco.newDraweeControllerBuilder()
            .setUri(Uri.parse("res://" + application.packageName + "/" +R.drawable.match_boy_pipei_qq))
            .setControllerListener(AnimatedMatchingImageListener())
            .build()

        sdView.controller= draweeController
        // Cancel sets the flag, stops polling, returns to idle and reloads init, which restarts
        // the rotation.
        btnCancelMatching.setOnClickListener {
            matchingCancelled = true
            countdownDisposable?.dispose()
            showStartMatchingView()
            viewModel?.loadHeartbeatInit()
        }
    }
    private fun showSuccessMatchingView(heartbeatMatchingEntity: HeartbeatMatchingEntity) {
        // Stopping the poll timer first keeps a later tick from calling showEndMatchingView over
        // the success view.
        countdownDisposable?.dispose()
        ViewUtils.setVisibility(groupStartMatching,false)
        ViewUtils.setVisibility(groupEndMatching,false)
        ViewUtils.setVisibility(groupSuccessMatching,true)
        ViewUtils.setVisibility(sdView,false, true)
        constrainBg.background= ContextCompat.getDrawable(this, R.drawable.bg_heartbeat_matching)
        tvSuccessName.text = heartbeatMatchingEntity.toUserNickname
        ImageLoader.loadInto(sdMaleHeadView, heartbeatMatchingEntity.fromUserAvatar)
        ImageLoader.loadInto(sdFemaleHeadView, heartbeatMatchingEntity.toUserAvatar)
        ivHeadLink.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_heartbeat_success_headlink))
        rlMaleHead.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_heartbeat_success_male))
        rlFemaleHead.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_heartbeat_success_female))
    }
    /**
     * Polls on a two-second timer. retryCount values 0 to 4 each send one matching request and
     * schedule the next poll; the tick with retryCount 5 shows the end view. That is five requests
     * and roughly twelve seconds after pollMatchResult(0).
     */
    private fun pollMatchResult(retryCount : Int) {
        // 停掉 Disposable 上一个任务
        countdownDisposable?.takeIf { !it.isDisposed }?.dispose()
        Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Long> {
                override fun onSubscribe(disposable: Disposable) {
                    countdownDisposable = disposable
                }
                override fun onNext(t: Long) {

                }
                override fun onError(e: Throwable) {
                    // Handle error if necessary
                }
                override fun onComplete() {
                    if(retryCount>=5){
                        showEndMatchingView()
                    }else{
                        // The next timer is scheduled before the request so that
                        // countdownDisposable already holds it; a success result then disposes
                        // that pending timer and polling stops.
                        pollMatchResult(retryCount+1)
                        viewModel?.startHeartbeatMatching()
                    }

                }
            })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_heartbeat_matching)
        setTitleBarVisible(false)
        showStartMatchingView()
        setStatusBarTransparent()
    }
    override fun onDestroy() {
        super.onDestroy()
        matchingDisposable?.dispose()
        countdownDisposable?.dispose()
        matchSuccessDisposable?.dispose()
    }
    override fun isImmersiveEnabled(): Boolean {
        return true
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            2 -> {
                // One denied permission shows a toast and blocks matching. An empty result array
                // means the request was interrupted and does not start matching.
                if (grantResults.isEmpty()) return
                // Every result must be granted. A single denial returns before the matching UI
                // starts.
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showToastRes(com.zaldanex.allclass.lib_common.R.string.permiss_no_av_right)
                        return
                    }
                }
                // Matching and polling start only after permission is granted, and always from
                // retryCount 0.
                showMatchingAnimation()
                pollMatchResult(0)
            }
        }
    }
}
