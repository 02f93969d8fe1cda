// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMManager;

/** Builds the messages the chat screens send. */
public class MessageInfoUtil {
    public static MessageInfo buildTextMessage(String text) {
        return own(V2TIMManager.getMessageManager().createTextMessage(text));
    }

    /** A voice message from a recording; duration in milliseconds. */
    public static MessageInfo buildAudioMessage(String recordPath, int duration) {
        MessageInfo info = own(V2TIMManager.getMessageManager().createSoundMessage(recordPath, duration / 1000));
        info.setDataPath(recordPath);
        return info;
    }

    private static MessageInfo own(com.tencent.imsdk.v2.V2TIMMessage message) {
        MessageInfo info = new MessageInfo(message);
        info.setSelf(true);
        return info;
    }

    /** A custom message carrying the given JSON; the description is what lists show for it. */
    public static MessageInfo buildCustomMessage(String data, String description) {
        MessageInfo info = new MessageInfo(V2TIMManager.getMessageManager().createCustomMessage(data.getBytes()));
        info.setSelf(true);
        info.setExtra(description);
        return info;
    }
}
