package com.zaldanex.allclass.lib_alpha_player

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener
import kotlin.jvm.JvmOverloads

/** A view used to play transparent videos. */
class AlphaVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GLVideoView(context, attrs, defStyleAttr) {

    /** The internal [SimpleExoPlayer] used to play video. */
    private var player: SimpleExoPlayer? = null
    /** The internal [EPlayerView] used to render video. */
    private var playerView: EPlayerView? = null
    /** The optional listener when video playback completes. */
    private var onCompleteListener: (() -> Unit)? = null
    /** The optional listener that will be invoked when video playback fails. */
    private var onErrorListener: (() -> Unit)? = null
    /** Whether to release the player when playback ends. */
    private var looping = true
    /** The scale type to be used when displaying the video. */
    private var scaleType = VideoScaleType.ScaleToFill

    /** Releases the player on completion or error and notifies the listeners. */
    private val playerListener: Player.EventListener = object : Player.EventListener {

        // With LoopingMediaSource, STATE_ENDED is reached once, after the last of loopCount plays,
        // not after each play.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                // When looping is true, the player and view are torn down before the completion
                // listener runs. When it is false, they stay held until release() or detach.
                if (looping) {
                    releaseResources()
                }
                onCompleteListener?.invoke()
            }
        }

        // An error always tears down the player, so playing again needs a new setVideoPath call.
        override fun onPlayerError(error: ExoPlaybackException?) {
            releaseResources()
            onErrorListener?.invoke()
        }
    }

    /** Scale the video view based on the video size. */
    private val videoSizeListener: VideoListener = object : VideoListener {
        override fun onVideoSizeChanged(
            width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            // Zero sizes are skipped, so layout is applied only once a real frame size is
            // reported.
            if (width > 0 && height > 0) {
                // For example, a 720x2560 source is laid out as 720x1280.
                playerView?.let {
                    // Only half of the video height is displayed.
                    VideoLayoutUtils.applyScaleType(
                            it, scaleType, this@AlphaVideoView.width, this@AlphaVideoView.height, width, height / 2)
                }
            }
        }
    }

    /**
     * Calling this again is a no-op because both fields are nulled. The view is dropped before the
     * player, so both are released even if setVideoPath never ran.
     */
    private fun releaseResources() {
        // Remove and release views.
        playerView?.apply {
            removeAllViews()
            onPause()
        }
        playerView = null

        // Remove listeners and release player.
        player?.apply {
            // Listeners are removed before stop() so this view gets no callbacks from a player
            // being torn down.
            removeListener(playerListener)
            removeVideoListener(videoSizeListener)
            stop()
            release()
        }
        player = null
    }

    override fun setLooping(looping: Boolean) {
        this.looping = looping
    }

    override fun pause() {
        // Does nothing before setVideoPath or after any release, since player is then null.
        player?.setPlayWhenReady(false)
    }

    override fun release() {
        releaseResources()
    }

    override fun start() {
        player?.setPlayWhenReady(true)
    }

    /**
     * loopCount must be at least 1, because LoopingMediaSource rejects zero or negative counts. A
     * count of 1 plays the video once.
     */
    override fun setVideoPath(path: String, loopCount: Int) {
        // Any earlier player is released first, so this view holds at most one player at a time.
        releaseResources()

        // Create a data source factory.
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "alpha-video-view"))

        // Create a progressive media source for the uri, played loopCount times.
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(path))
        val loopingSource = LoopingMediaSource(mediaSource, loopCount)

        // Create the player and set player listeners.
        player = ExoPlayerFactory.newSimpleInstance(context.applicationContext).apply {
            prepare(loopingSource)
            // Playback starts as soon as the source is prepared, without a call to start().
            setPlayWhenReady(true)
            addListener(playerListener)
            addVideoListener(videoSizeListener)
        }

        // Create and configure the player view.
        playerView = EPlayerView(context).apply {
            setSimpleExoPlayer(player)
        }

        // Attach the player view.
        removeAllViews()
        addView(playerView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        playerView!!.onResume()
    }

    /**
     * After detach the player is gone, and re-attaching does not rebuild it. setVideoPath must be
     * called again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseResources()
    }

    override fun setOnCompleteListener(onCompleteListener: () -> Unit) {
        this.onCompleteListener = onCompleteListener
    }

    override fun setOnErrorListener(onErrorListener: () -> Unit) {
        this.onErrorListener = onErrorListener
    }

    override fun setVideoScaleType(videoScaleType: VideoScaleType) {
        scaleType = videoScaleType
    }
}
