// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import im.chat.data.IChatDataInterface;

/** The messages of one chat, oldest first, telling the list of each change. */
public class ChatProvider implements IChatProvider {
    /** Change codes, as the message list reads them. */
    static final int SCROLL_TO_END = 0;
    static final int HEADER_ADD = 2;
    static final int ITEM_ADD = 3;
    static final int REFRESH_RANGE = 4;

    public interface TypingListener {
        void onTyping();
    }

    private final ArrayList<MessageInfo> dataSource = new ArrayList<>();
    private IChatDataInterface dataInterface;
    private TypingListener typingListener;

    @Override
    public ArrayList<MessageInfo> getDataSource() {
        return dataSource;
    }

    @Override
    public void setIChatDataInterface(IChatDataInterface dataInterface) {
        this.dataInterface = dataInterface;
    }

    public void setTypingListener(TypingListener typingListener) {
        this.typingListener = typingListener;
    }

    /** Older messages go in front, newer ones at the end. */
    void addMessageList(List<MessageInfo> messages, boolean front) {
        if (front) {
            dataSource.addAll(0, messages);
            notifyChanged(HEADER_ADD, messages.size());
        } else {
            dataSource.addAll(messages);
            notifyChanged(SCROLL_TO_END, dataSource.size());
        }
    }

    void addMessageInfo(MessageInfo message) {
        dataSource.add(message);
        notifyChanged(ITEM_ADD, 1);
    }

    void updateMessageInfo(MessageInfo message) {
        int index = dataSource.indexOf(message);
        if (index >= 0) notifyChanged(REFRESH_RANGE, index);
    }

    boolean contains(V2TIMMessage message) {
        for (MessageInfo info : dataSource) {
            if (info.getTimMessage() == message) return true;
        }
        return false;
    }

    private void notifyChanged(int change, int position) {
        if (dataInterface != null) dataInterface.notifyDataSourceChanged(change, position);
    }
}
