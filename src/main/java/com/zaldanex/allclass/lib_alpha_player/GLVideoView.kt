package com.zaldanex.allclass.lib_alpha_player

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/** Base view for video playback. */
abstract class GLVideoView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /** Whether to release the player when playback ends. */
    abstract fun setLooping(looping: Boolean)

    /** Pause video playback if it's playing. */
    abstract fun pause()

    /** Release resources used by the view. */
    abstract fun release()

    /** Start video playback if the video is loaded. */
    abstract fun start()

    /**
     * Set the local video path and the number of times to play the video.
     */
    abstract fun setVideoPath(path: String, loopCount: Int = 1)

    /** Set the listener that will be invoked when video playback completes. */
    abstract fun setOnCompleteListener(onCompleteListener: () -> Unit)

    /** Set the listener that will be invoked when video playback fails. */
    abstract fun setOnErrorListener(onErrorListener: () -> Unit)

    /** Set the scale type to be used when displaying the video. */
    abstract fun setVideoScaleType(videoScaleType: VideoScaleType)
}
