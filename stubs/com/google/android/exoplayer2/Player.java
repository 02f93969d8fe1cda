// Stand-in for ExoPlayer 2.11 (not served here): the members this app calls, played through
// Android's MediaPlayer by SimpleExoPlayer.
package com.google.android.exoplayer2;

public interface Player {
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }
}
