/*
 * Lists the user's voice greetings and lets them record, upload and delete one. The list is
 * fetched through UserCenterViewModel with type "2", and each emission of voiceGreetListResult is
 * bound to the adapter; successful deletes and uploads trigger a refetch. Holding btnUpload
 * records through AudioPlayer; releasing stops it, and handleRecordFinished checks the outcome
 * before uploading the file tagged with param 8. A matching RxBus upload event then registers the
 * greeting with its duration and storage path. inputHandler turns numeric record statuses into the
 * recording overlay in mRecordingGroup.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.configgreet

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.view.MotionEvent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.helper.ViewUtils.setVisibility
import com.zaldanex.allclass.lib_common.views.SwipeItemLayout
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout
import com.tencent.qcloud.tim.uikit.utils.PermissionUtils
import kotlinx.android.synthetic.main.fragment_configgreet_voice.*

/**
 * @description 语音打招呼界面
 */
class VoiceFragment : BaseFragment() {
    val adapter: ConfigGreetAdapter by lazy { ConfigGreetAdapter() }
    lateinit var userCenterViewModel: UserCenterViewModel

    // Milliseconds reported by AudioPlayer after the last recording; the upload event handler
    // reads it later, so it must still hold that recording's length when the event arrives.
    private var recordDuration: Int = 0
    // Taken from the icon drawable when recording starts and stopped when the overlay hides or a
    // result shows; null before the first recording.
    private var recordAnimation: AnimationDrawable? = null

    override fun getLayoutId(): Int = R.layout.fragment_configgreet_voice

    override fun releaseResources() {

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initData() {
        super.initData()
        // Created before initView, because initView calls reqHttp, which uses this ViewModel.
        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())[UserCenterViewModel::class.java]

        initView()
        UploadImpl.instance.fetchUploadConfig(SignedRequests.signUploadConfigParams())
        // The subscription is added to the ViewModel's disposables. Events whose entity param is
        // not 8, the tag handleRecordFinished attaches, return before any toast.
        userCenterViewModel.disposables?.add(RxBus.observe(EventImgUpLoad::class) {
            if (it.uploadBean?.param != 8) return@observe
            if (!it.url.isNullOrEmpty()) {
                // Seconds are rounded up: 2300 ms gives 2.3, ceil gives 3.0, and the Double is
                // sent as "3.0". A null cosPathname is sent as an empty string.
                it.uploadBean?.takeIf { upLoadEntity -> upLoadEntity.param == 8 }?.let { uploadConfigBean ->
                    userCenterViewModel.uploadGreet(
                        "2",
                        Math.ceil(recordDuration / 1000.0).toString(),
                        uploadConfigBean.cosPathname ?: ""
                    )
                }
            }
            // This toast shows only for uploads tagged with param 8.
            ToastUtils.showToast(resources.getString(if (it.url.isNullOrEmpty()) R.string.upload_fail else R.string.upload_succeed))
        })

        // Each emission is wrapped in a PageHead with only its list set, so paging state comes
        // from PageHead's defaults.
        userCenterViewModel.voiceGreetListResult?.observe(this, Observer {
            val head = PageHead<ConfigGreetEntity>()
            head.list = it
            bindGreetPage(head)
        })

        userCenterViewModel.deleteVoiceGreetSuccessResult?.observe(this, Observer {
            ToastUtils.showToast(getString(R.string.greet_delete_success))
            reqHttp()
        })

        userCenterViewModel.uploadVoiceGreetSuccessResult?.observe(this, Observer {
            ToastUtils.showToast(getString(R.string.greet_upload_success))
            reqHttp()
        })

        adapter.setAdapterClickListener(object : ConfigGreetAdapter.GreetDeleteListener {
            override fun onGreetDelete(id: String) {
                // Deletes use type "2", the same type reqHttp fetches.
                userCenterViewModel.deleteGreet(id, "2")
            }
        })

        // The permission check runs on every touch event, so nothing is recorded without
        // RECORD_AUDIO. Every branch returns false, which leaves the button's own touch handling
        // in place.
        btnUpload.setOnTouchListener { _, event ->
            if (!PermissionUtils.checkPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                ToastUtils.showToast("audio record checkPermission failed")
                return@setOnTouchListener false
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Starts flagged as cancelled, so the first MOVE that is not an upward drag
                    // resends status 1 and clears the flag.
                    cancelled = true
                    startY = event.y
                    btnUpload.text = getString(R.string.greet_release_end)
                    inputHandler.onRecordStatusChanged(1)
                    // handleRecordFinished receives AudioPlayer's success flag when recording
                    // ends.
                    AudioPlayer.getInstance().startRecord { b -> handleRecordFinished(b) }
                }
                MotionEvent.ACTION_MOVE -> {
                    // An upward drag of more than 100 px cancels. With startY 500 and y 380, the
                    // difference is -120, so the cancel tip shows.
                    if (event.y - startY < -100) {
                        cancelled = true
                        inputHandler.onRecordStatusChanged(3)
                    } else if (cancelled) {
                        inputHandler.onRecordStatusChanged(1)
                        cancelled = false
                    }
                    // Recomputed from the current position whatever branch ran above.
                    cancelled = event.y - startY < -100
                    btnUpload.text = getString(R.string.greet_release_end)
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    // The release position settles cancelled before stopRecord, and
                    // handleRecordFinished reads it when the record callback arrives.
                    cancelled = event.y - startY < -100
                    AudioPlayer.getInstance().stopRecord()
                    btnUpload.text = getString(R.string.greet_upload_voice)
                    inputHandler.onRecordStatusChanged(2)
                }
            }
            false
        }
    }

    // 录音相关
    private var cancelled = false
    private var startY: Float = 0F
    // Only onRecordStatusChanged is driven, called directly by this fragment with codes 1 to 5.
    private val inputHandler = object : InputLayout.ChatInputHandler {
        override fun onInputAreaClick() {
            //没应用
        }

        override fun onRecordStatusChanged(status: Int) {
            when (status) {
                // start record
                1 -> showRecordingStart()
                // stop record
                2 -> hideRecordingGroupDelayed()
                // record fail or say time short
                4, 5 -> showRecordResult(
                    status
                )
                // cancel record
                3 -> showCancelTips()
            }
        }

        //显示录音开始的样式
        fun showRecordingStart() {
            // UI work is posted to the button's view queue so it runs on the main thread even when
            // the recording callback triggers it.
            btnUpload.post {
                AudioPlayer.getInstance().stopPlay()
                setVisibility(mRecordingGroup, true)
                mRecordingIcon.setImageResource(R.drawable.recording_volume)
                // The cast only succeeds if recording_volume is an animation-list drawable.
                recordAnimation =
                    mRecordingIcon.drawable as AnimationDrawable
                recordAnimation?.start()
                mRecordingTips.setTextColor(Color.WHITE)
                mRecordingTips.text = getString(R.string.down_cancle_send)
            }
        }

        //隐藏录音状态view
        fun hideRecordingGroupDelayed() {
            // The overlay stays visible for 500 ms after the stop status.
            btnUpload.postDelayed({
                recordAnimation?.stop()
                setVisibility(mRecordingGroup, false)
            }, 500)
        }

        //显示录音结果
        fun showRecordResult(status: Int) {
            btnUpload.post {
                recordAnimation?.stop()
                mRecordingIcon.setImageResource(R.drawable.ic_volume_dialog_length_short)
                mRecordingTips.setTextColor(Color.WHITE)
                if (status == 4) {
                    mRecordingTips.text = getString(R.string.say_time_short)
                } else {
                    mRecordingTips.text = getString(R.string.record_fail)
                }
            }
            // Posted separately from the block above, so the short or failed result stays shown
            // for 1000 ms and then the overlay hides.
            btnUpload.postDelayed({ setVisibility(mRecordingGroup, false) }, 1000)
        }

        //显示取消状态样式
        fun showCancelTips() {
            btnUpload.post {
                mRecordingIcon.setImageResource(R.drawable.ic_volume_dialog_cancel)
                mRecordingTips.text = getString(R.string.up_cancle_send)
            }
        }

    }

    /**
     * 录音结束后处理
     *
     * @param isSuccess
     */
    private fun handleRecordFinished(isSuccess: Boolean?) {
        // Checks run in order: failure or zero duration gives 5, a cancelled flag gives 3, and
        // under 1000 ms gives 4. For example, an 800 ms recording that is not cancelled shows the
        // too-short tip and is not uploaded. Only the last case uploads.
        recordDuration = AudioPlayer.getInstance().duration
        if (!isSuccess!! || recordDuration == 0) {
            inputHandler.onRecordStatusChanged(5)
            return
        }
        if (cancelled) {
            inputHandler.onRecordStatusChanged(3)
            return
        }
        if (recordDuration < 1000) {
            inputHandler.onRecordStatusChanged(4)
            return
        }
        // 录制结束
        inputHandler.onRecordStatusChanged(2)
        if (isSuccess) {
            // The entity is tagged "voice" with param 8, which the RxBus handler matches. The
            // storage path is built from "voice/" plus the user id, with the m4a extension.
            UploadImpl.instance.uploadImage(
                AudioPlayer.getInstance().path,
                UpLoadEntity("voice", 8).apply {
                    cosPathname =
                        UploadImpl.instance
                            .genCosPath("voice/" + UserSession.userId, "m4a")
                }
            )

        }
    }

    private fun initView() {
        pullRecyclerView?.run {
            // Lets SwipeItemLayout rows receive swipe gestures inside the inner list view.
            view.addOnItemTouchListener(SwipeItemLayout.SwipeItemTouchListener(context))
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            itemAnimator = null
            adapter = this@VoiceFragment.adapter
            setCanPullDown(true)
            setCanPullUp(true)
            setOnRefreshListener(object :
                PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    reqHttp()
                }

                override fun onFooterRefresh() {
                    // The footer passes the adapter's next page index to reqHttp.
                    reqHttp(this@VoiceFragment.adapter.pageIndex + 1)
                }
            })
        }

        reqHttp()
    }

    // Fetches type "2" greetings. The result comes back through voiceGreetListResult, not as a
    // return value.
    private fun reqHttp(num: Int = 1) {
        userCenterViewModel.fetchGreet("2")
    }

    // Ends any refresh animation, allows pull-up only while the page reports more data, appends
    // the page, then runs the empty-state check on the updated adapter.
    private fun bindGreetPage(page: PageHead<ConfigGreetEntity>) {
        pullRecyclerView?.run {
            refreshComplete()
            setCanPullUp(!page.noHasMore())
        }
        adapter.appendPage(page)

        pullRecyclerView?.emptyCheck(null)
    }
}
