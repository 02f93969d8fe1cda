package com.zaldanex.allclass.lib_alpha_player

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.TextureView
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

/**
 * A view used to play video that does not require transparency.
 */
class OpaqueVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GLVideoView(context, attrs, defStyleAttr) {

    /** The internal [SimpleExoPlayer] used to play video. */
    private var player: SimpleExoPlayer? = null
    /** The internal [TextureView] used to render video. */
    private var textureView: TextureView? = null
    /** The optional listener when video playback completes. */
    private var onCompleteListener: (() -> Unit)? = null
    /** The optional listener that will be invoked when video playback fails. */
    private var onErrorListener: (() -> Unit)? = null
    /** Whether to release the player when playback ends. */
    private var looping = true
    /** The scale type to be used when displaying the video. */
    private var scaleType = VideoScaleType.ScaleToFill

    private val playerListener: Player.EventListener = object : Player.EventListener {

        // STATE_ENDED fires once, after all loopCount plays of the LoopingMediaSource.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                // When looping is true, resources are released before the completion listener
                // runs. When it is false, the player stays held until release() or detach.
                if (looping) {
                    releaseResources()
                }
                onCompleteListener?.invoke()
            }
        }

        // Any error releases the player, so a new setVideoPath is needed to play again.
        override fun onPlayerError(error: ExoPlaybackException?) {
            releaseResources()
            onErrorListener?.invoke()
        }
    }

    /** Scale the video view based on the video size. */
    private val videoSizeListener: VideoListener = object : VideoListener {
        override fun onVideoSizeChanged(
            width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            // Sizes of zero are ignored. Unlike the alpha view, the full frame height is used
            // here.
            if (width > 0 && height > 0) {
                textureView?.let {
                    VideoLayoutUtils.applyScaleType(
                            it, scaleType, this@OpaqueVideoView.width, this@OpaqueVideoView.height, width, height)
                }
            }
        }
    }

    /**
     * Repeated calls do nothing more because both fields are nulled afterwards.
     */
    private fun releaseResources() {
        // Remove and release views.
        textureView?.apply {
            // TextureView has no removeAllViews, so this call resolves to OpaqueVideoView's own
            // and removes the texture view from this layout.
            removeAllViews()
        }
        textureView = null

        // Remove listeners and release player.
        player?.apply {
            // Listeners are detached before stop() so no callbacks reach this view during
            // teardown.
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
        // Does nothing when no player exists, either before setVideoPath or after release.
        player?.setPlayWhenReady(false)
    }

    override fun release() {
        releaseResources()
    }

    override fun start() {
        player?.setPlayWhenReady(true)
    }

    /**
     * loopCount must be at least 1, as LoopingMediaSource rejects zero or negative counts.
     */
    override fun setVideoPath(path: String, loopCount: Int) {
        // Releases any previous player, so only one is ever owned by this view.
        releaseResources()

        // Create a data source factory.
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "alpha-video-view"))

        // Create a progressive media source for the uri, played loopCount times.
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(path))
        val loopingSource = LoopingMediaSource(mediaSource, loopCount)

        // Create the player and set player listeners.
        player = ExoPlayerFactory.newSimpleInstance(context.applicationContext).apply {
            prepare(loopingSource)
            // Playback begins once the source is prepared, with no start() call needed.
            setPlayWhenReady(true)
            addListener(playerListener)
            addVideoListener(videoSizeListener)
        }

        // Create the texture view and attach it to the player.
        textureView = TextureView(context).apply {
            // The player is bound to the texture before it is attached. Frames appear once its
            // surface becomes available after attachment.
            player?.setVideoTextureView(this)
        }

        // Attach the texture view.
        removeAllViews()
        addView(textureView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * Detaching releases everything. A later attach needs setVideoPath again to play.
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
