// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package im.chat.data;

/** What the kit's chat data tells the message list when it changes (see ChatProvider). */
public interface IChatDataInterface {
    void notifyDataSourceChanged(int change, int position);
}
