// Stand-in for the Tencent real-time video engine (com.tencent.trtc; a native media engine with a
// camera, not rebuilt): it takes its settings and ignores them, enters and leaves a room at once
// with no media, and shows nothing in the video views. The other party is a test, which enters
// the room with peerEntersRoom.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TRTCCloud {
    private static TRTCCloud instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private TRTCCloudListener.TRTCVideoFrameListener frameListener;
    private TRTCCloudDef.TRTCParams room;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) instance = new TRTCCloud();
        return instance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        room = params;
        handler.post(() -> {
            if (listener != null) listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
        });
    }

    /** Test hook: another user enters the room that this phone is in (nothing happens outside a room). */
    public void peerEntersRoom(String userId) {
        handler.post(() -> {
            if (room != null && listener != null) listener.onRemoteUserEnterRoom(userId);
        });
    }

    public void exitRoom() {
        boolean wasIn = room != null;
        room = null;
        if (wasIn) handler.post(() -> {
            if (listener != null) listener.onExitRoom(0);
        });
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {}

    public void enableAudioVolumeEvaluation(int intervalMs) {}

    public void setAudioRoute(int route) {}

    public void setGSensorMode(int mode) {}

    public void startLocalAudio(int quality) {}

    public void stopLocalAudio() {}

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {}

    public void stopLocalPreview() {
        if (frameListener != null) {
            TRTCCloudListener.TRTCVideoFrameListener l = frameListener;
            frameListener = null;
            l.onGLContextDestory();
        }
    }

    public int setLocalVideoProcessListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoFrameListener listener) {
        frameListener = listener;
        return 0;
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {}

    public void stopRemoteView(String userId, int streamType) {}
}
