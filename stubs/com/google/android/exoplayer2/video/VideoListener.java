// Stand-in for ExoPlayer 2.11 (not served here): told the video's size once MediaPlayer knows it.
package com.google.android.exoplayer2.video;

public interface VideoListener {
    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }
}
