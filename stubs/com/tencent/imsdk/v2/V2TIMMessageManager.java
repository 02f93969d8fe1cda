// Stand-in for the Tencent IM SDK (its native libraries do not load here): a working in-memory IM
// inside the app process. One user logs in at a time; each user's one-to-one conversations are kept
// as the IM server keeps them, and a test delivers a peer's message with V2TIMMessageManager.deliverFromPeer.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Makes, sends and keeps one-to-one messages, per user and conversation, with their read marks. */
public class V2TIMMessageManager {
    final Handler handler = new Handler(Looper.getMainLooper());
    /** Each user's conversations: the other user's id to their messages, oldest first. */
    private final Map<String, Map<String, List<V2TIMMessage>>> conversations = new LinkedHashMap<>();
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        message.textElem = new V2TIMTextElem(text);
        return message;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM;
        message.customElem = new V2TIMCustomElem(data);
        return message;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE;
        message.imageElem = new V2TIMImageElem(imagePath);
        return message;
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_SOUND;
        message.soundElem = new V2TIMSoundElem(soundPath, duration);
        return message;
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        V2TIMMessage message = new V2TIMMessage();
        message.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO;
        message.videoElem = new V2TIMVideoElem(videoFilePath, snapshotPath, duration);
        return message;
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends a one-to-one message from the logged-in user: kept in both users' conversations, unread
     * for the receiver. Group messages and sending while logged out fail.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              Object offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        if (manager.getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED || receiver == null || receiver.isEmpty() || groupID != null) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            handler.post(() -> callback.onError(6014, groupID != null ? "group messages are not supported" : "not logged in"));
            return message.msgID;
        }
        message.sender = manager.getLoginUser();
        message.userID = receiver;
        message.self = true;
        message.read = true;
        message.timestamp = manager.getServerTime();
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        synchronized (conversations) {
            conversation(receiver).add(message);
        }
        deliver(message.sender, receiver, message.copy());
        handler.post(() -> {
            callback.onProgress(100);
            callback.onSuccess(message);
        });
        handler.post(ConversationManagerKit.getInstance()::notifyUnread);
        return message.msgID;
    }

    /** A message from another user reaches the logged-in user, as the server pushes it (a test). */
    public void deliverFromPeer(String sender, String nickName, String faceUrl, V2TIMMessage message) {
        message.nickName = nickName;
        message.faceUrl = faceUrl;
        deliver(sender, V2TIMManager.getInstance().getLoginUser(), message);
    }

    /** A message that the server sends from sender reaches receiver, unread, in her conversation with him. */
    public void deliver(String sender, String receiver, V2TIMMessage message) {
        message.sender = sender;
        message.self = false;
        message.read = false;
        received(receiver, sender, message);
    }

    /** A message that the server sent for sender to receiver, as the IM server syncs it to the sender's conversation. */
    public void deliverSent(String sender, String receiver, V2TIMMessage message) {
        message.sender = sender;
        message.self = true;
        message.read = true;
        received(sender, receiver, message);
    }

    /** Keeps a message that the server handed over in owner's conversation with userID, and tells the listeners while owner is logged in. */
    private void received(String owner, String userID, V2TIMMessage message) {
        message.userID = userID;
        message.timestamp = V2TIMManager.getInstance().getServerTime();
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        synchronized (conversations) {
            conversationsOf(owner).computeIfAbsent(userID, id -> new ArrayList<>()).add(message);
        }
        if (owner.equals(V2TIMManager.getInstance().getLoginUser())) tell(message);
    }

    /** A message that the server sends as itself (sender is no user): shown at once while receiver is logged in, kept in no conversation. */
    public void deliverOnline(String sender, String receiver, V2TIMMessage message) {
        if (!receiver.equals(V2TIMManager.getInstance().getLoginUser())) return;
        message.sender = sender;
        message.userID = sender;
        message.timestamp = V2TIMManager.getInstance().getServerTime();
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        tell(message);
    }

    private void tell(V2TIMMessage message) {
        handler.post(() -> {
            for (V2TIMAdvancedMsgListener listener : listeners) {
                listener.onRecvNewMessage(message);
            }
        });
    }

    /** The conversation with userID, oldest first, up to count messages before lastMsg. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> result = new ArrayList<>();
        synchronized (conversations) {
            List<V2TIMMessage> all = conversation(userID);
            int end = lastMsg == null ? all.size() : Math.max(0, all.indexOf(lastMsg));
            for (int i = Math.max(0, end - count); i < end; i++) {
                result.add(all.get(i));
            }
        }
        handler.post(() -> callback.onSuccess(result));
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        synchronized (conversations) {
            for (V2TIMMessage message : conversation(userID)) {
                message.read = true;
            }
        }
        handler.post(ConversationManagerKit.getInstance()::notifyUnread);
        if (callback != null) {
            handler.post(callback::onSuccess);
        }
    }

    public void markAllMessageAsRead(V2TIMCallback callback) {
        synchronized (conversations) {
            for (List<V2TIMMessage> messages : mine().values()) {
                for (V2TIMMessage message : messages) message.read = true;
            }
        }
        // As the IM service reports the changed conversations, the UI kit recounts its unread total.
        handler.post(ConversationManagerKit.getInstance()::notifyUnread);
        if (callback != null) handler.post(callback::onSuccess);
    }

    public void deleteConversation(String userID) {
        synchronized (conversations) {
            mine().remove(userID);
        }
    }

    public void clearMessages(String userID) {
        synchronized (conversations) {
            conversation(userID).clear();
        }
    }

    /** Unread messages with userID, or in all conversations when userID is null. */
    public int getUnreadCount(String userID) {
        int unread = 0;
        synchronized (conversations) {
            for (Map.Entry<String, List<V2TIMMessage>> entry : mine().entrySet()) {
                if (userID == null || userID.equals(entry.getKey())) {
                    for (V2TIMMessage message : entry.getValue()) {
                        if (!message.read) unread++;
                    }
                }
            }
        }
        return unread;
    }

    /** The users that the logged-in user has conversations with, the latest first. */
    public List<String> getConversationUsers() {
        List<String> users;
        synchronized (conversations) {
            users = new ArrayList<>(mine().keySet());
            users.sort((a, b) -> Long.compare(last(b), last(a)));
        }
        return users;
    }

    public V2TIMMessage getLastMessage(String userID) {
        synchronized (conversations) {
            List<V2TIMMessage> messages = conversation(userID);
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    private long last(String userID) {
        V2TIMMessage message = getLastMessage(userID);
        return message == null ? 0 : message.timestamp;
    }

    /** The logged-in user's conversation with userID. */
    private List<V2TIMMessage> conversation(String userID) {
        return mine().computeIfAbsent(userID, id -> new ArrayList<>());
    }

    /** The logged-in user's conversations. */
    private Map<String, List<V2TIMMessage>> mine() {
        return conversationsOf(V2TIMManager.getInstance().getLoginUser());
    }

    private Map<String, List<V2TIMMessage>> conversationsOf(String owner) {
        return conversations.computeIfAbsent(String.valueOf(owner), id -> new LinkedHashMap<>());
    }
}
