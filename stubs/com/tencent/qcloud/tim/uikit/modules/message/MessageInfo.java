// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;

/** A message as the chat screens show it. */
public class MessageInfo {
    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_IMAGE = 32;
    public static final int MSG_TYPE_AUDIO = 48;
    public static final int MSG_TYPE_VIDEO = 64;
    public static final int MSG_TYPE_CUSTOM = 128;

    private V2TIMMessage timMessage;
    private String fromUser;
    private Object extra;
    private Object customObject;
    private int customInt;
    private int status;
    private int msgType;
    private String dataPath;
    private boolean self;
    private long msgTime;
    private int errMsg;

    public MessageInfo() {
    }

    /** Wraps an IM message: its sender, time, status and, for text, its text as extra. */
    public MessageInfo(V2TIMMessage message) {
        timMessage = message;
        fromUser = message.getSender();
        self = message.isSelf();
        msgTime = message.getTimestamp();
        msgType = typeOf(message.getElemType());
        status = message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL ? MSG_STATUS_SEND_FAIL
                : message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC ? MSG_STATUS_SEND_SUCCESS : MSG_STATUS_SENDING;
        if (message.getTextElem() != null) extra = message.getTextElem().getText();
        if (message.getSoundElem() != null) dataPath = message.getSoundElem().getPath();
        if (message.getImageElem() != null) dataPath = message.getImageElem().getPath();
    }

    /** The kit's message type for an IM element type. */
    static int typeOf(int elemType) {
        // Every element type not listed here, such as a file or a location, becomes text in this
        // stub, unlike TUIKit, which gives those their own message types.
        switch (elemType) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE: return MSG_TYPE_IMAGE;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND: return MSG_TYPE_AUDIO;
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO: return MSG_TYPE_VIDEO;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM: return MSG_TYPE_CUSTOM;
            default: return MSG_TYPE_TEXT;
        }
    }

    /** The error code of a failed send. */
    public int getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(int errMsg) {
        this.errMsg = errMsg;
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public Object getCustomObject() {
        return customObject;
    }

    public void setCustomObject(Object customObject) {
        this.customObject = customObject;
    }

    public int getCustomInt() {
        return customInt;
    }

    public void setCustomInt(int customInt) {
        this.customInt = customInt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    /** Seconds. */
    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }
}
