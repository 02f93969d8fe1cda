/*
 * Records, plays back and saves a voice signature for the user's profile. Taps on the voice area
 * drive a five-state machine in toggleVoiceState: idle, recording, recorded, then alternating
 * playing and played. The timer circle can end a recording early. A config from the view model
 * sets the minimum and maximum length and may preload an existing voice, which jumps the machine
 * straight to played. Saving either sends an https path straight to updateEditInfo or uploads the
 * local file first; the upload's RxBus event then returns the result to the caller or updates the
 * profile.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_common.views.TimerCircle
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.VoiceSignatureParamEntity
import com.zaldanex.allclass.lib_utils.PermissionHelper
import com.tencent.qcloud.tim.uikit.component.AudioPlayer

class VoiceSignaturesActivity : BaseActivity() {
    /**
     * Assigned only in bindTitleViews. Any handler that reaches it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Holds one of the five state constants below. Every branch of toggleVoiceState picks its
     * transition from this value alone.
     */
    private var recordState: Int = 0
    /**
     * Whole seconds from integer division, so 7.9 s becomes 7. Both save paths send it as the
     * voice length.
     */
    private var recordSeconds: Int = 0
    /**
     * Stays null until the voice config arrives. While null, neither the maximum length is applied
     * to the timer nor the minimum length checked.
     */
    private var paramEntity: VoiceSignatureParamEntity? = null

    private val idleState: Int = 0
    private val recordingState: Int = 1
    private val recordedState: Int = 2
    private val playingState: Int = 3
    private val playedState: Int = 4
    /**
     * Holds either the local file reported by the recorder or the remote voiceFile from the
     * config. showSaveDialog tells the two apart by looking for "https".
     */
    private var voicePath: String = ""
    /**
     * Decides whether an upload's result goes back to the caller (only for "EditUserActivity") or
     * into a profile update.
     */
    private var source: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_voice_signatures)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.edituser_voice_signature))
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]
        // A missing extra becomes "", which routes finished uploads into updateEditInfo rather
        // than setResult.
        source = intent.getStringExtra("source") ?: ""

        UploadImpl.instance.fetchUploadConfig(SignedRequests.buildTagRequest())
        // Because of the safe call, RxBus.observe is only evaluated, and the subscription created,
        // when disposables is non-null.
        userCenterViewModel.disposables?.add(
            RxBus.observe(
                EventImgUpLoad::class
            ) {
                // Acts only on a non-empty url whose upload tag is 8, the tag showSaveDialog gives
                // UpLoadEntity("voice", 8). Uploads tagged differently fall through to the toast
                // alone.
                if (it.url != null && it.url!!.isNotEmpty() && it.uploadBean != null && it.uploadBean!!.param == 8) {
                    if (source == "EditUserActivity") {
                        // Hands the uploaded path, the length as a string and the local voicePath
                        // back to the caller, then closes this screen.
                        setResult(
                            Activity.RESULT_OK,
                            Intent()
                                .putExtra("content", it.uploadBean!!.cosPathname ?: "")
                                .putExtra("voiceTime", recordSeconds.toString())
                                .putExtra("voiceUrl", voicePath)
                        )
                        finish()
                    } else {
                        // Same profile update as the https branch of showSaveDialog, but using the
                        // path the upload reported. The first argument depends only on
                        // UserSession.isGenderUnset.
                        userCenterViewModel.updateEditInfo(
                            if (UserSession.isGenderUnset) {
                                "27"
                            } else {
                                "10"
                            }, "audio_signature",
                            it.uploadBean!!.cosPathname ?: "", "$recordSeconds"
                        )
                    }
                }
                // Runs outside the tag check, so every received upload event shows a toast:
                // success when url is non-empty, failure otherwise.
                ToastUtils.showToast(if (it.url != null && it.url!!.isNotEmpty()) resources.getString(R.string.upload_succeed) else resources.getString(R.string.upload_fail))
            },
        )
        // The config answers requestVoiceConfig at the end of this method and may replace the idle
        // state with a preloaded voice.
        userCenterViewModel.voiceSignatureParamSuccResult.observe(this) { entity ->
            applyVoiceParam(entity)
        }
        userCenterViewModel.updateEditInfoSuccResult?.observe(this) {
            onSaveSuccess(it)
        }
        userCenterViewModel.updateEditInfoErrorResult?.observe(this) {
            onSaveError(it)
        }
        // Fires when the circle's countdown ends, which finishes a recording that reached the
        // maximum time.
        findViewById<TimerCircle>(R.id.timeCircle).setFinishListenter {
            onRecordTimeout()
        }
        findViewById<FrameLayout>(R.id.flVoice).setOnClickListener {
            onVoiceClick(it)
        }
        findViewById<ImageView>(R.id.ivRerecord).setOnClickListener {
            showDeleteDialog(it)
        }
        findViewById<ImageView>(R.id.ivSave).setOnClickListener {
            showSaveDialog(it)
        }
        // The request code 144 must match the case checked in onRequestPermissionsResult, or a
        // denial will not close the screen.
        PermissionHelper.requestAudioPermissions(this, 144)
        userCenterViewModel.requestVoiceConfig()
    }

    /**
     * Releases the shared player. Playback is stopped whatever the state; recording is stopped
     * only if the machine is still recording.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (AudioPlayer.getInstance().isPlaying) {
            AudioPlayer.getInstance().stopPlay()
        }
        if (recordState == recordingState) {
            AudioPlayer.getInstance().stopRecord()
        }
    }

    /**
     * Advances the state on each tap. idle starts recording; recording stops it (back to idle if
     * too short, otherwise to recorded); recorded and played start playback; playing stops it.
     * Each branch also sets the center icon, groups and labels for the new state.
     */
    private fun toggleVoiceState() {
        if (recordState == idleState) {
            recordState = recordingState
            findViewById<ImageView>(R.id.ivVoiceCenter).setImageResource(R.drawable.ic_voice_signature_process)
            findViewById<ImageView>(R.id.ivVoiceCenterBg).setVisibility(false)
            findViewById<Group>(R.id.groupVoice).setVisibility(false)
            findViewById<TimerCircle>(R.id.timeCircle).setVisibility(true)

            // The recorder callback only copies the player's current path into voicePath.
            AudioPlayer.getInstance().startRecord {
                updateVoicePath(it)
            }
            // Recording length is later measured against this base, both here and in
            // onRecordTimeout.
            findViewById<Chronometer>(R.id.chronometerTime).base = SystemClock.elapsedRealtime()
            findViewById<Chronometer>(R.id.chronometerTime).start()
            // Countdown is maxTime plus one second, in milliseconds: maxTime 60 gives 61000. A
            // null or zero maxTime skips setTime, leaving the circle's earlier values.
            paramEntity?.maxTime?.toInt()?.takeIf { it != 0 }?.apply {
                findViewById<TimerCircle>(R.id.timeCircle).setTime(
                    this * 1000 + 1000,
                    this * 1000 + 1000
                )
            }
            findViewById<TextView>(R.id.tvStartRecord).text =
                getString(R.string.voice_signatures_btn_record)
        } else if (recordState == recordingState) {
            // Elapsed time since the base, floored: base 10000 ms and now 14700 ms give 4.
            recordSeconds =
                ((SystemClock.elapsedRealtime() - findViewById<Chronometer>(R.id.chronometerTime).base) / 1000).toInt()

            // With minTime 3 and 2 s recorded, shows the error, stops the recorder and returns to
            // idle. The too-short take can only be replaced by recording again.
            paramEntity?.minTime?.toInt()?.takeIf { recordSeconds < it }?.let {
                ToastUtils.showToast(getString(R.string.voice_signatures_time_error))

                recordState = idleState
                findViewById<ImageView>(R.id.ivVoiceCenter).setImageResource(R.drawable.ic_voice_signature_record)
                findViewById<ImageView>(R.id.ivVoiceCenterBg).setVisibility(true)
                findViewById<Group>(R.id.groupVoice).setVisibility(false)
                findViewById<TimerCircle>(R.id.timeCircle).setVisibility(false)

                AudioPlayer.getInstance().stopRecord()
                findViewById<Chronometer>(R.id.chronometerTime).stop()
                // Resetting the base makes the chronometer read zero again.
                findViewById<Chronometer>(R.id.chronometerTime).base = SystemClock.elapsedRealtime()
                findViewById<TextView>(R.id.tvStartRecord).text =
                    getString(R.string.voice_signatures_btn_record)
                return
            }

            recordState = recordedState
            findViewById<ImageView>(R.id.ivVoiceCenter).setImageResource(R.drawable.ic_voice_signature_play)
            findViewById<ImageView>(R.id.ivVoiceCenterBg).setVisibility(true)
            findViewById<Group>(R.id.groupVoice).setVisibility(true)
            findViewById<TimerCircle>(R.id.timeCircle).setVisibility(false)

            AudioPlayer.getInstance().stopRecord()
            findViewById<Chronometer>(R.id.chronometerTime).stop()

            findViewById<TextView>(R.id.tvVoicePlayStatus).text =
                getString(R.string.voice_signatures_try_listen)
            findViewById<TextView>(R.id.tvStartRecord).text =
                getString(R.string.voice_signatures_record_complete)

            findViewById<TimerCircle>(R.id.timeCircle).setTime(0, 0)
        } else if (recordState == recordedState) {
            recordState = playingState
            findViewById<ImageView>(R.id.ivVoiceCenter).setImageResource(R.drawable.ic_voice_signature_stop)
            findViewById<ImageView>(R.id.ivVoiceCenterBg).setVisibility(true)
            findViewById<Group>(R.id.groupVoice).setVisibility(true)
            findViewById<TimerCircle>(R.id.timeCircle).setVisibility(false)
            findViewById<TextView>(R.id.tvStartRecord).text =
                getString(R.string.voice_signatures_record_complete)
            findViewById<TextView>(R.id.tvVoicePlayStatus).text =
                getString(R.string.voice_signatures_stop_play)
            // Stops any earlier playback first, so the shared player runs only one clip.
            if (AudioPlayer.getInstance().isPlaying) {
                AudioPlayer.getInstance().stopPlay()
            }
            // When the clip ends, onPlayCompleted moves the state to played.
            AudioPlayer.getInstance().startPlay(voicePath) { success ->
                onPlayCompleted(success)
            }
        } else if (recordState == playingState) {
            // Stopping by tap goes to played, so the next tap replays from the played branch.
            recordState = playedState
            findViewById<ImageView>(R.id.ivVoiceCenter).setImageResource(R.drawable.ic_voice_signature_play)
            findViewById<ImageView>(R.id.ivVoiceCenterBg).setVisibility(true)
            findViewById<Group>(R.id.groupVoice).setVisibility(true)
            findViewById<TimerCircle>(R.id.timeCircle).setVisibility(false)
            findViewById<TextView>(R.id.tvStartRecord).text =
                getString(R.string.voice_signatures_record_complete)
            findViewById<TextView>(R.id.tvVoicePlayStatus).text =
                getString(R.string.voice_signatures_try_listen)
            if (AudioPlayer.getInstance().isPlaying) {
                AudioPlayer.getInstance().stopPlay()
            }
        } else if (recordState == playedState) {
            recordState = playingState
            findViewById<ImageView>(R.id.ivVoiceCenter).setImageResource(R.drawable.ic_voice_signature_stop)
            findViewById<ImageView>(R.id.ivVoiceCenterBg).setVisibility(true)
            findViewById<Group>(R.id.groupVoice).setVisibility(true)
            findViewById<TimerCircle>(R.id.timeCircle).setVisibility(false)
            findViewById<TextView>(R.id.tvStartRecord).text =
                getString(R.string.voice_signatures_record_complete)
            findViewById<TextView>(R.id.tvVoicePlayStatus).text =
                getString(R.string.voice_signatures_stop_play)
            if (AudioPlayer.getInstance().isPlaying) {
                AudioPlayer.getInstance().stopPlay()
            }
            // Replays the same voicePath. Completion goes to onTryPlayCompleted, which has the
            // same body as onPlayCompleted.
            AudioPlayer.getInstance().startPlay(voicePath) { success ->
                onTryPlayCompleted(success)
            }
        }
    }

    /**
     * Ignores the flag and reads the path from the player singleton, so voicePath is whatever that
     * singleton last recorded.
     */
    private fun updateVoicePath(success: Boolean) {
        voicePath = AudioPlayer.getInstance().path
    }

    private fun onPlayCompleted(success: Boolean) {
        // The state is set even when finishing; only the view updates are skipped then.
        recordState = playedState
        if (!isFinishing) {
            findViewById<TextView>(R.id.tvVoicePlayStatus).text =
                getString(R.string.voice_signatures_try_listen)
            findViewById<ImageView>(R.id.ivVoiceCenter).setImageResource(R.drawable.ic_voice_signature_play)
        }
    }

    private fun onTryPlayCompleted(success: Boolean) {
        recordState = playedState
        if (!isFinishing) {
            findViewById<TextView>(R.id.tvVoicePlayStatus).text =
                getString(R.string.voice_signatures_try_listen)
            findViewById<ImageView>(R.id.ivVoiceCenter).setImageResource(R.drawable.ic_voice_signature_play)
        }
    }

    /**
     * On confirm, an https voicePath (preloaded from the config) is saved as is. A local recording
     * is uploaded, and the upload event handler in bindTitleViews finishes the save.
     */
    private fun showSaveDialog(view: View) {
        CommonAlertDialog.Builder()
            .withTitle(getString(R.string.tips))
            .withContent(getString(R.string.voice_signatures_sure_save))
            .withGravity(Gravity.CENTER)
            .withCancelAction(getString(R.string.btn_cancel)) {
                true
            }
            .withConfirmAction(getString(R.string.btn_sure)) {
                // A remote URL is already uploaded, so it is saved directly
                if (voicePath.contains("https")) {
                    userCenterViewModel.updateEditInfo(
                        if (UserSession.isGenderUnset) {
                            "27"
                        } else {
                            "10"
                        }, "audio_signature",
                        voicePath, "$recordSeconds"
                    )
                } else {
                    // Tag 8 is what the RxBus handler matches on. The remote name is generated
                    // under voice/ plus the user id with an mp3 extension and stored as
                    // cosPathname, which the handler then saves.
                    UploadImpl.instance.uploadImage(voicePath, UpLoadEntity("voice",
                        8).also { upLoadEntity ->
                        upLoadEntity.cosPathname =
                            UploadImpl.instance
                                .genCosPath("voice/" + UserSession.userId, "mp3")
                    })
                }
                true
            }
            .build()
            .showDialog(supportFragmentManager, CommonAlertDialog::class.java.name)
    }

    /**
     * Stores the config for the min and max checks. When the user already has a voice file, the
     * screen shows it ready to play, with its length as recordSeconds.
     */
    private fun applyVoiceParam(param: VoiceSignatureParamEntity) {
        paramEntity = param
        if (param.voiceFile.isNotEmpty()) {
            recordState = playedState
            findViewById<ImageView>(R.id.ivVoiceCenter).setImageResource(R.drawable.ic_voice_signature_play)
            findViewById<ImageView>(R.id.ivVoiceCenterBg).setVisibility(true)
            findViewById<Group>(R.id.groupVoice).setVisibility(true)
            findViewById<TimerCircle>(R.id.timeCircle).setVisibility(false)
            findViewById<TextView>(R.id.tvStartRecord).text =
                getString(R.string.voice_signatures_record_complete)
            findViewById<TextView>(R.id.tvVoicePlayStatus).text =
                getString(R.string.voice_signatures_try_listen)

            voicePath = param.voiceFile
            recordSeconds = param.voiceSecond
            // Moves the base back by the stored length, so the chronometer shows it: voiceSecond
            // 12 gives now minus 12000 ms.
            findViewById<Chronometer>(R.id.chronometerTime).base =
                SystemClock.elapsedRealtime() - param.voiceSecond * 1000
            // Only reached when a voice file exists. A gender-unset user gets a two-button notice;
            // anyone else gets a single acknowledge button.
            if (param.isLayer == 1 && param.layerText.isNotEmpty()) {
                if (UserSession.isGenderUnset) {
                    CommonAlertDialog.Builder()
                        .withTitle(getString(R.string.tips))
                        .withContent(param.layerText)
                        .withGravity(Gravity.CENTER)
                        .withCancelAction(getString(R.string.voice_signatures_upload_head)) {
                            // The cancel button routes to the upload-head action and closes this
                            // screen. The confirm button just keeps the user here to record.
                            val entity = ActionEntity()
                            entity.id = ActionIds.femaleUploadHeadId()
                            // The !! throws NullPointerException if no route parser has been set
                            // in AppGlobals.
                            AppGlobals.routeParser!!.parserRouteAction(this, entity)
                            finish()
                        }
                        .withConfirmAction(getString(R.string.voice_signatures_record_voice)) {
                            true
                        }
                        .build()
                        .showDialog(supportFragmentManager, CommonAlertDialog::class.java.name)
                } else {
                    CommonAlertDialog.Builder()
                        .withTitle(getString(R.string.tips))
                        .withContent(param.layerText)
                        .withGravity(Gravity.CENTER)
                        .withConfirmAction(getString(R.string.i_know)) {
                            true
                        }
                        .build()
                        .showDialog(supportFragmentManager, CommonAlertDialog::class.java.name)
                }
            }
        }
    }

    /**
     * Only informs the user. The state and views stay as they were before saving.
     */
    private fun onSaveSuccess(it: EditUserUpdateEntity) {
        ToastUtils.showToast(getString(R.string.edituser_save_success))
    }

    /**
     * A failed save resets the views and state to idle. The base is reset so the next recording is
     * measured from zero.
     */
    private fun onSaveError(it: Throwable) {
        recordState = idleState
        findViewById<ImageView>(R.id.ivVoiceCenter).setImageResource(R.drawable.ic_voice_signature_record)
        findViewById<ImageView>(R.id.ivVoiceCenterBg).setVisibility(true)
        findViewById<Group>(R.id.groupVoice).setVisibility(false)
        findViewById<TimerCircle>(R.id.timeCircle).setVisibility(false)

        findViewById<Chronometer>(R.id.chronometerTime).base = SystemClock.elapsedRealtime()
        findViewById<TextView>(R.id.tvStartRecord).text =
            getString(R.string.voice_signatures_btn_record)
    }

    /**
     * Mirrors the recording-to-recorded branch of toggleVoiceState, but skips the minTime check
     * and the setTime(0, 0) reset. The isFinishing guard avoids touching views of a closing
     * screen.
     */
    private fun onRecordTimeout() {
        if (isFinishing) {
            return
        }

        // Measured like a manual stop, so a 60 s maximum typically yields about 60 here.
        recordSeconds =
            ((SystemClock.elapsedRealtime() - findViewById<Chronometer>(R.id.chronometerTime).base) / 1000).toInt()
        recordState = recordedState
        findViewById<ImageView>(R.id.ivVoiceCenter).setImageResource(R.drawable.ic_voice_signature_play)
        findViewById<ImageView>(R.id.ivVoiceCenterBg).setVisibility(true)
        findViewById<Group>(R.id.groupVoice).setVisibility(true)
        findViewById<TimerCircle>(R.id.timeCircle).setVisibility(false)

        AudioPlayer.getInstance().stopRecord()
        findViewById<Chronometer>(R.id.chronometerTime).stop()

        findViewById<TextView>(R.id.tvVoicePlayStatus).text =
            getString(R.string.voice_signatures_try_listen)
        findViewById<TextView>(R.id.tvStartRecord).text =
            getString(R.string.voice_signatures_record_complete)
    }

    private fun onVoiceClick(it: View) {
        toggleVoiceState()
    }

    /**
     * On confirm, the user returns to idle and can record again from scratch.
     */
    private fun showDeleteDialog(view: View) {
        CommonAlertDialog.Builder()
            .withTitle(getString(R.string.tips))
            .withContent(getString(R.string.voice_signatures_delete_voice))
            .withGravity(Gravity.CENTER)
            .withCancelAction(getString(R.string.btn_cancel)) {
                true
            }
            .withConfirmAction(getString(R.string.btn_sure)) {
                // Playback is stopped, and state and views are reset here. voicePath is not cleared.
                if (AudioPlayer.getInstance().isPlaying) {
                    AudioPlayer.getInstance().stopPlay()
                }
                // Setting idle makes the next tap in toggleVoiceState start a fresh recording.
                recordState = idleState
                findViewById<ImageView>(R.id.ivVoiceCenter).setImageResource(R.drawable.ic_voice_signature_record)
                findViewById<ImageView>(R.id.ivVoiceCenterBg).setVisibility(true)
                findViewById<Group>(R.id.groupVoice).setVisibility(false)
                findViewById<TimerCircle>(R.id.timeCircle).setVisibility(false)
                findViewById<Chronometer>(R.id.chronometerTime).base =
                    SystemClock.elapsedRealtime()
                findViewById<TextView>(R.id.tvStartRecord).text =
                    getString(R.string.voice_signatures_btn_record)
                true
            }
            .build()
            .showDialog(supportFragmentManager, CommonAlertDialog::class.java.name)
    }

    /**
     * For request 144, any denied audio permission closes the screen. An empty grantResults array
     * leaves it open.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            144 -> {
                for (grantResult in grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        finish()
                        break
                    }
                }
            }
        }
    }
}
