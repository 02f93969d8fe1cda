// Stand-in for the Tencent real-time video engine's callbacks (com.tencent.trtc; see TRTCCloud).
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {
    /** Local frames handed to the app before they are sent; the engine stand-in has none. */
    public interface TRTCVideoFrameListener {
        void onGLContextCreated();

        int onProcessVideoFrame(TRTCCloudDef.TRTCVideoFrame srcFrame, TRTCCloudDef.TRTCVideoFrame dstFrame);

        void onGLContextDestory();
    }

    /** Positive: milliseconds taken to enter; negative: an error code. */
    public void onEnterRoom(long result) {}

    public void onExitRoom(int reason) {}

    public void onError(int errCode, String errMsg, Bundle extraInfo) {}

    public void onRemoteUserEnterRoom(String userId) {}

    public void onRemoteUserLeaveRoom(String userId, int reason) {}

    public void onStartPublishing(int code, String msg) {}

    public void onUserVideoAvailable(String userId, boolean available) {}
}
