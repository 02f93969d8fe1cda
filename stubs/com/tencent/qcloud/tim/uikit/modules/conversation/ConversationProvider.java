// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.modules.conversation;

/** The conversation list's data; a filter decides which conversations the app treats apart. */
public class ConversationProvider {
    private im.core.api.ConversationIdentifier conversationFilter;

    public void setConfingInterface(im.core.api.ConversationIdentifier conversationFilter) {
        this.conversationFilter = conversationFilter;
    }
}
