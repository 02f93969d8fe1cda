// Stand-in for the customised IM UI kit's conversation-list callback (im.core.api), which is not
// served: the list's adapter hears the loading state and which conversation changed.
package im.core.api;

public interface ConversationUpdater {
    void updateLoading(boolean loading);

    void refreshConversation(String conversationId);
}
