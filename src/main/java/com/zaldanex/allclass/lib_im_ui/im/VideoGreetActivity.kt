/*
 * Full-screen incoming video greeting without title bar or swipe-back. bindTitleViews loads the
 * greeting data from the intent, starts the ringtone or vibration, and wires the refuse and agree
 * buttons to IMCoreModule's greet timer. loadIntent parses the JSON extra into videoGreetIntent
 * and either finishes the activity or sets up the looping video, avatar and caption. onNewIntent
 * reruns it for a greeting delivered to an existing instance. onDestroy releases the ringtone
 * player and the video.
 */
package com.zaldanex.allclass.lib_im_ui.im

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import cn.jzvd.JZVideoPlayer
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.VideoGreetIntent
import com.zaldanex.allclass.lib_im_ui.player.LoopVideoView

class VideoGreetActivity : BaseActivity() {
    override fun isTitleVisible() = false

    override fun isImmersiveEnabled() = true

    override fun isSwipeBackEnabled() = false
    /**
     * The lazy delegate creates the RingtonePlayer on first access, normally in bindTitleViews. If
     * that never ran, the release in onDestroy would create one first.
     */
    private val greetControllerLazy = lazy {
        RingtonePlayer()
    }
    val greetController by greetControllerLazy

    override fun bindTitleViews() {
        super.bindTitleViews()
        loadIntent(intent)
        greetController.playOrVibrate()
        // Refusing finishes the screen and then schedules the greet timer with its default
        // argument. Agreeing passes 1 and leaves the screen open.
        findViewById<ImageView>(R.id.videoGreetRefuse).setOnClickListener {
            finish()
            IMCoreModule.instance.scheduleGreetTimer()
        }
        findViewById<ImageView>(R.id.videoGreetAgree).setOnClickListener {
            IMCoreModule.instance.scheduleGreetTimer(1)
        }
    }

    /**
     * This starts as an empty VideoGreetIntent rather than null. A null intent in loadIntent
     * therefore keeps that object and goes on to set up the views instead of finishing.
     */
    private var intentData: VideoGreetIntent? = VideoGreetIntent()
    var videoGreetIntent: VideoGreetIntent?
        get() = intentData
        set(value) {
            intentData = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_videogreet)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        loadIntent(intent)
    }

    private fun loadIntent(intent: Intent?) {
        // A null intent keeps the current data; a missing or unparsable extra clears it
        intent?.let {
            videoGreetIntent = it.getStringExtra("intentJsonParam")?.let { json ->
                try {
                    Gson().fromJson<VideoGreetIntent>(
                        json,
                        object : TypeToken<VideoGreetIntent>() {}.type
                    )
                } catch (e: Exception) {
                    null
                }
            }
        }
        // finish() does not return early here. Everything after it is skipped only because it sits
        // in the else branch.
        if (videoGreetIntent == null) {
            finish()
        } else {
            // Player setup runs on every successful load, including from onNewIntent, so a new
            // greeting restarts the video with its own URL.
            findViewById<LoopVideoView>(R.id.videoPlayer).thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            JZVideoPlayer.setVideoImageDisplayType(2)
            findViewById<LoopVideoView>(R.id.videoPlayer).setUp(
                videoGreetIntent!!.videoUrl,
                2)
            findViewById<LoopVideoView>(R.id.videoPlayer).startVideo()
            ImageLoader.loadInto(findViewById<SimpleDraweeView>(R.id.user_photo), videoGreetIntent!!.headImg)
            findViewById<TextView>(R.id.userInfo).text =
                videoGreetIntent!!.nickName + getString(R.string.video_greet_call_tips)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The ringtone is released first, then the video player is released through the
        // still-attached view.
        greetController.release()

        findViewById<LoopVideoView>(R.id.videoPlayer).release()
    }
}
