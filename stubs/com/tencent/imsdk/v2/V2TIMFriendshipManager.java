// Stand-in for the Tencent IM SDK's friend list (see V2TIMManager): each user's friends and their
// remarks, in memory; the logged-in user's are in use. A remark can only be set on a friend.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class V2TIMFriendshipManager {
    public static final int ERR_INVALID_USER = 6017;
    public static final int ERR_NOT_FRIEND = 30001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Each user's friends: friend id to remark ("" when none). */
    private final Map<String, Map<String, String>> users = new HashMap<>();

    V2TIMFriendshipManager() {
    }

    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String userID = application == null ? null : application.getUserID();
        if (userID == null || userID.isEmpty() || userID.equals(V2TIMManager.getInstance().getLoginUser())) {
            handler.post(() -> callback.onError(ERR_INVALID_USER, "invalid user"));
            return;
        }
        synchronized (users) {
            friends().putIfAbsent(userID, "");
        }
        handler.post(() -> callback.onSuccess(new V2TIMFriendOperationResult(userID)));
    }

    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        String userID = info == null ? null : info.getUserID();
        boolean isFriend;
        synchronized (users) {
            isFriend = userID != null && friends().containsKey(userID);
            if (isFriend) friends().put(userID, info.getFriendRemark() == null ? "" : info.getFriendRemark());
        }
        if (isFriend) {
            handler.post(callback::onSuccess);
            // As the IM service reports the changed friend, the UI kit retitles its conversation.
            handler.post(com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit.getInstance()::notifyUnread);
        }
        else handler.post(() -> callback.onError(ERR_NOT_FRIEND, "not a friend"));
    }

    /** The remark on a friend, "" when none. */
    public String getRemark(String userID) {
        synchronized (users) {
            String remark = friends().get(userID);
            return remark == null ? "" : remark;
        }
    }

    /** The logged-in user's friends. */
    private Map<String, String> friends() {
        return users.computeIfAbsent(String.valueOf(V2TIMManager.getInstance().getLoginUser()), id -> new HashMap<>());
    }
}
