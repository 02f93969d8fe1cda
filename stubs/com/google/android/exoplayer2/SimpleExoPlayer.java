// Stand-in for ExoPlayer 2.11 (not served here): plays a MediaSource through Android's MediaPlayer,
// repeating it as many times as a LoopingMediaSource asks, and reports state, size and errors on
// the main thread as ExoPlayer does.
package com.google.android.exoplayer2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private boolean prepared;
    private boolean released;
    private int playsLeft;

    SimpleExoPlayer(Context context) {
        this.context = context;
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            changeState(STATE_READY);
            if (playWhenReady) {
                mp.start();
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            for (VideoListener listener : videoListeners) {
                // Rotation is always 0 and the pixel ratio always 1 in this stub, while ExoPlayer
                // passes the video track's own values.
                listener.onVideoSizeChanged(width, height, 0, 1f);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (--playsLeft > 0) {
                mp.seekTo(0);
                mp.start();
            } else {
                changeState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(new IllegalStateException("MediaPlayer error " + what + "/" + extra));
            return true;
        });
    }

    public void prepare(MediaSource mediaSource) {
        playsLeft = mediaSource.getLoopCount();
        try {
            mediaPlayer.setDataSource(context, mediaSource.getUri());
            changeState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(e);
        }
    }

    /**
     * ExoPlayer tells its listeners through onPlayerStateChanged whenever playWhenReady changes,
     * but this stub only starts or pauses MediaPlayer and reports nothing.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared && !released) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void setVideoSurface(Surface surface) {
        if (!released) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setVideoTextureView(TextureView textureView) {
        if (textureView.isAvailable()) {
            setVideoSurface(new Surface(textureView.getSurfaceTexture()));
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                setVideoSurface(new Surface(surface));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            // ExoPlayer clears its video surface when the texture is destroyed, but this stub
            // leaves the destroyed surface set on MediaPlayer.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /**
     * ExoPlayer's stop moves to the idle state and tells its listeners, but this stub reports no
     * state change.
     */
    public void stop() {
        if (prepared && !released) {
            mediaPlayer.stop();
        }
        prepared = false;
    }

    public void release() {
        released = true;
        mediaPlayer.release();
        handler.removeCallbacksAndMessages(null);
    }

    private void changeState(int state) {
        handler.post(() -> {
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }

    private void fail(Exception cause) {
        ExoPlaybackException error = new ExoPlaybackException(cause);
        handler.post(() -> {
            for (Player.EventListener listener : listeners) {
                listener.onPlayerError(error);
            }
        });
    }
}
