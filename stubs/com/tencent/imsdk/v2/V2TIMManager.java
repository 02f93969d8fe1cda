// Stand-in for the Tencent IM SDK (its native libraries do not load here): a working in-memory IM
// inside the app process. One user logs in; one-to-one messages to others are kept as sent, and a
// test delivers a peer's message with V2TIMMessageManager.deliverFromPeer.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

/** The IM entry point: who is logged in, the server clock, and the managers. */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMSignalingManager SIGNALING_MANAGER = new V2TIMSignalingManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile int loginStatus = V2TIM_STATUS_LOGOUT;
    private volatile String loginUser;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    public static V2TIMSignalingManager getSignalingManager() {
        return SIGNALING_MANAGER;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /** Seconds. */
    public long getServerTime() {
        return System.currentTimeMillis() / 1000;
    }

    /** Logs userID in; a user signature is required. Another user's conversations are dropped. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            handler.post(() -> callback.onError(70001, "userSig is empty"));
            return;
        }
        if (!userID.equals(loginUser)) {
            MESSAGE_MANAGER.clear();
            FRIENDSHIP_MANAGER.clear();
        }
        loginUser = userID;
        loginStatus = V2TIM_STATUS_LOGINED;
        handler.post(callback::onSuccess);
    }

    public void logout(V2TIMCallback callback) {
        loginStatus = V2TIM_STATUS_LOGOUT;
        if (callback != null) {
            handler.post(callback::onSuccess);
        }
    }
}
