// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import im.core.api.ConversationUpdater;

/** The conversation list's data; a filter decides which conversations the app treats apart. */
public class ConversationProvider implements IConversationProvider {
    private im.core.api.ConversationIdentifier conversationFilter;
    private final ArrayList<ConversationInfo> dataSource = new ArrayList<>();
    private final List<ConversationUpdater> adapters = new CopyOnWriteArrayList<>();

    public void setConfingInterface(im.core.api.ConversationIdentifier conversationFilter) {
        this.conversationFilter = conversationFilter;
    }

    im.core.api.ConversationIdentifier getConversationFilter() {
        return conversationFilter;
    }

    @Override
    public ArrayList<ConversationInfo> getDataSource() {
        return dataSource;
    }

    public void attachAdapter(ConversationUpdater adapter) {
        if (!adapters.contains(adapter)) adapters.add(adapter);
    }

    public void detachAdapter(ConversationUpdater adapter) {
        adapters.remove(adapter);
    }

    /** Replaces the list and redraws the attached lists. */
    void setDataSource(List<ConversationInfo> conversations) {
        dataSource.clear();
        dataSource.addAll(conversations);
        for (ConversationUpdater adapter : adapters) {
            if (adapter instanceof RecyclerView.Adapter) ((RecyclerView.Adapter<?>) adapter).notifyDataSetChanged();
        }
    }
}
