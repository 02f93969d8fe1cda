// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/** Runs one chat: loads its history, sends, and adds what the peer sends while it is open. */
public abstract class ChatManagerKit {
    private static final String MODULE = "ChatManagerKit";
    private static final int PAGE = 20;

    private ChatInfo currentChatInfo;
    private ChatProvider provider;
    private MessageInfo lastMessageInfo;

    private final V2TIMAdvancedMsgListener listener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (provider == null || currentChatInfo == null || !msg.getUserID().equals(currentChatInfo.getId())) return;
            provider.addMessageInfo(new MessageInfo(msg));
            markMessageAsRead(currentChatInfo);
        }
    };

    /**
     * Only the one-to-one read mark is sent here, whatever the chat's type, unlike TUIKit, which
     * marks a group chat read through the group call.
     */
    public static void markMessageAsRead(ChatInfo chatInfo) {
        if (chatInfo != null && chatInfo.getId() != null) {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(chatInfo.getId(), null);
        }
    }

    public ChatInfo getCurrentChatInfo() {
        return currentChatInfo;
    }

    public void setCurrentChatInfo(ChatInfo chatInfo) {
        currentChatInfo = chatInfo;
        if (chatInfo != null) com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit.getInstance().rememberName(chatInfo.getId(), chatInfo.getChatName());
        provider = new ChatProvider();
        lastMessageInfo = null;
        V2TIMManager.getMessageManager().addAdvancedMsgListener(listener);
    }

    public void setLastMessageInfo(MessageInfo lastMessageInfo) {
        this.lastMessageInfo = lastMessageInfo;
    }

    /**
     * Loads a page of the chat's history before lastMessage (the latest page without one) and
     * hands back the chat's provider; with lastMessage the page goes in front.
     */
    public void loadChatMessages(int type, V2TIMMessage lastMessage, IUIKitCallBack callBack) {
        if (currentChatInfo == null) {
            callBack.onError(MODULE, 6017, "no chat");
            return;
        }
        ChatProvider target = provider;
        // Only one-to-one history is asked for, even when the chat's type is a group, unlike
        // TUIKit, which loads a group chat's history through the group call.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(currentChatInfo.getId(), PAGE, lastMessage,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messages) {
                        List<MessageInfo> infos = new ArrayList<>();
                        for (V2TIMMessage message : messages) {
                            if (!target.contains(message)) infos.add(new MessageInfo(message));
                        }
                        target.addMessageList(infos, lastMessage != null);
                        markMessageAsRead(currentChatInfo);
                        callBack.onSuccess(target);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callBack.onError(MODULE, code, desc);
                    }
                });
    }

    /** Sends to the open chat; the message shows at once and its status follows the send. */
    public void sendMessage(MessageInfo message, boolean retry, IUIKitCallBack callBack) {
        if (currentChatInfo == null || message == null || message.getTimMessage() == null) {
            callBack.onError(MODULE, 6017, "no chat");
            return;
        }
        ChatProvider target = provider;
        message.setSelf(true);
        message.setStatus(MessageInfo.MSG_STATUS_SENDING);
        if (!retry) target.addMessageInfo(message);
        V2TIMManager.getMessageManager().sendMessage(message.getTimMessage(), currentChatInfo.getId(), null,
                V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        message.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                        message.setMsgTime(sent.getTimestamp());
                        target.updateMessageInfo(message);
                        callBack.onSuccess(message);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        message.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                        target.updateMessageInfo(message);
                        callBack.onError(MODULE, code, desc);
                    }
                });
    }

    public void destroyChat() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(listener);
        currentChatInfo = null;
        provider = null;
        lastMessageInfo = null;
    }
}
