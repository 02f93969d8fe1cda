// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.v2.V2TIMManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the conversation list and tells watchers the total of unread messages when it changes. */
public class ConversationManagerKit {
    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();
    private final List<MessageUnreadWatcher> watchers = new CopyOnWriteArrayList<>();
    public ConversationProvider mProvider = new ConversationProvider();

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
        int total = getUnreadTotal();
        for (MessageUnreadWatcher watcher : watchers) {
            watcher.updateUnread(total);
        }
    }
}
