// Stand-in for the Tencent IM SDK (its native libraries do not load here): a working in-memory IM
// inside the app process. One user logs in at a time; each user's one-to-one conversations are kept
// as the IM server keeps them, and a test delivers a peer's message with V2TIMMessageManager.deliverFromPeer.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
    /** Each user's nickname and avatar, as the app's server imports its users into the IM. */
    private final Map<String, String[]> profiles = new ConcurrentHashMap<>();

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

    /** The app's server imports a user's nickname and avatar, as it registers or edits the user. */
    public void importAccount(String userID, String nickName, String faceUrl) {
        profiles.put(userID, new String[]{nickName, faceUrl});
    }

    /** The user's imported nickname (0) and avatar (1), "" when none. */
    public String profile(String userID, int field) {
        String[] profile = userID == null ? null : profiles.get(userID);
        return profile == null || profile[field] == null ? "" : profile[field];
    }

    /** Logs userID in; a user signature is required. The IM then shows that user's conversations and friends. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            handler.post(() -> callback.onError(70001, "userSig is empty"));
            return;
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
