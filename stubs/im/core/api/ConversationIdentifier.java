// Stand-in for the customised IM UI kit's conversation filter (im.core.api), which is not served:
// the app tells the conversation list which ids are the system account and which are strangers.
package im.core.api;

public interface ConversationIdentifier {
    String getStrangerName();

    String getSystemId();

    boolean isSystemId(String id);

    boolean isStranger(String id);
}
