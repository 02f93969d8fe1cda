// Stand-in for the Tencent IM SDK (its native libraries do not load here): a working in-memory IM
// inside the app process. One user logs in at a time; each user's one-to-one conversations are kept
// as the IM server keeps them, and a test delivers a peer's message with V2TIMMessageManager.deliverFromPeer.
package com.tencent.imsdk.v2;

import java.util.concurrent.atomic.AtomicLong;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_PRIORITY_DEFAULT = 0;
    public static final int V2TIM_PRIORITY_HIGH = 1;
    public static final int V2TIM_PRIORITY_NORMAL = 2;
    public static final int V2TIM_PRIORITY_LOW = 3;
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    final String msgID = "msg-" + NEXT_ID.getAndIncrement();
    int elemType = V2TIM_ELEM_TYPE_NONE;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMImageElem imageElem;
    V2TIMSoundElem soundElem;
    V2TIMVideoElem videoElem;
    String sender;
    String userID;
    String nickName;
    String faceUrl;
    long timestamp;
    boolean self;
    boolean read;
    int status = V2TIM_MSG_STATUS_SENDING;

    V2TIMMessage() {
    }

    /** The same content, for the other user's conversation. */
    V2TIMMessage copy() {
        V2TIMMessage copy = new V2TIMMessage();
        copy.elemType = elemType;
        copy.textElem = textElem;
        copy.customElem = customElem;
        copy.imageElem = imageElem;
        copy.soundElem = soundElem;
        copy.videoElem = videoElem;
        return copy;
    }

    public String getMsgID() {
        return msgID;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public V2TIMSoundElem getSoundElem() {
        return soundElem;
    }

    public V2TIMVideoElem getVideoElem() {
        return videoElem;
    }

    /** Who sent it. */
    public String getSender() {
        return sender;
    }

    /** The other user of the one-to-one conversation it belongs to. */
    public String getUserID() {
        return userID;
    }

    /** The sender's nickname, as the IM knows the sender. */
    public String getNickName() {
        return nickName != null ? nickName : V2TIMManager.getInstance().profile(sender, 0);
    }

    public String getFaceUrl() {
        return faceUrl != null ? faceUrl : V2TIMManager.getInstance().profile(sender, 1);
    }

    /** Seconds. */
    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isRead() {
        return read;
    }

    public int getStatus() {
        return status;
    }
}
