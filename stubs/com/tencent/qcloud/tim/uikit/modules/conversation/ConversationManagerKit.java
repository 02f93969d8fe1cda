// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.ILoadConversationCallback;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the conversation list (pinned first, then the latest) and tells watchers the total of unread messages when it changes. */
public class ConversationManagerKit {
    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();
    private final List<MessageUnreadWatcher> watchers = new CopyOnWriteArrayList<>();
    public ConversationProvider mProvider = new ConversationProvider();
    private final Set<String> pinned = new HashSet<>();
    private final Map<String, String> names = new ConcurrentHashMap<>();

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (!watchers.contains(watcher)) {
            watchers.add(watcher);
            watcher.updateUnread(getUnreadTotal());
        }
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        watchers.remove(watcher);
    }

    public int getUnreadTotal() {
        return V2TIMManager.getMessageManager().getUnreadCount(null);
    }

    /** Tells the watchers the unread total; the kit calls it when messages arrive or are read. */
    public void notifyUnread() {
        refreshList();
        int total = getUnreadTotal();
        for (MessageUnreadWatcher watcher : watchers) {
            watcher.updateUnread(total);
        }
    }

    /** Builds the list from the IM's conversations; it comes in one page. */
    public void loadConversation(long nextSeq, ILoadConversationCallback callback) {
        refreshList();
        callback.onSuccess(mProvider, true, 0);
    }

    public void setConversationTop(ConversationInfo conversation, IUIKitCallBack callBack) {
        if (!pinned.remove(conversation.getId())) pinned.add(conversation.getId());
        refreshList();
        if (callBack != null) callBack.onSuccess(null);
    }

    public void deleteConversation(int position, ConversationInfo conversation) {
        deleteGreyConversation(conversation.getId());
    }

    /** Removes the conversation with id and its messages. */
    public void deleteGreyConversation(String id) {
        V2TIMManager.getMessageManager().deleteConversation(id);
        pinned.remove(id);
        notifyUnread();
    }

    /** Empties the conversation's messages; the conversation stays. */
    public void clearConversationMessage(int position, ConversationInfo conversation) {
        V2TIMManager.getMessageManager().clearMessages(conversation.getId());
        notifyUnread();
    }

    /** Remembers the name a user goes by (their chat's title, or their own messages' nickname) for the list's titles. */
    public void rememberName(String userID, String name) {
        if (userID != null && name != null && !name.isEmpty()) names.put(userID, name);
    }

    /**
     * Builds the list: each conversation titled by its remark, else its user's nickname in the IM,
     * else the name its user goes by, else the id. With the app's filter, the conversations that are neither a stranger's nor the
     * system's are also folded into one conversation with the system id, titled the stranger name,
     * in the place of the latest of them.
     */
    void refreshList() {
        V2TIMMessageManager messages = V2TIMManager.getMessageManager();
        im.core.api.ConversationIdentifier filter = mProvider.getConversationFilter();
        List<ConversationInfo> list = new ArrayList<>();
        ConversationInfo folded = null;
        for (String user : messages.getConversationUsers()) {
            ConversationInfo info = new ConversationInfo();
            info.setId(user);
            info.setTop(pinned.contains(user));
            info.setUnRead(messages.getUnreadCount(user));
            V2TIMMessage last = messages.getLastMessage(user);
            if (last != null && !last.isSelf()) rememberName(user, last.getNickName());
            String remark = V2TIMManager.getFriendshipManager().getRemark(user);
            String nickName = V2TIMManager.getInstance().profile(user, 0);
            info.setTitle(!remark.isEmpty() ? remark : !nickName.isEmpty() ? nickName : names.containsKey(user) ? names.get(user) : user);
            if (last != null) info.setLastMessage(new MessageInfo(last));
            if (filter != null && !filter.isSystemId(user) && !filter.isStranger(user)) {
                if (folded == null) {
                    folded = new ConversationInfo();
                    folded.setId(filter.getSystemId());
                    folded.setTitle(filter.getStrangerName());
                    folded.setTop(pinned.contains(folded.getId()));
                    folded.setLastMessage(info.getLastMessage());
                    list.add(folded);
                }
                folded.setUnRead(folded.getUnRead() + info.getUnRead());
            }
            list.add(info);
        }
        list.sort((a, b) -> Boolean.compare(b.isTop(), a.isTop()));
        mProvider.setDataSource(list);
    }
}
