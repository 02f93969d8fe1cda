/*
 * Callbacks for click, long-click and delete on a conversation list item; each one passes the
 * item's position and its non-null ConversationInfo.
 */
package com.zaldanex.allclass.lib_im_ui.im.conversation;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import org.jetbrains.annotations.NotNull;

public interface ConversationActionListener {

    void onItemClick(int position, @NotNull ConversationInfo item);

    void onItemLongClick(int position, @NotNull ConversationInfo item);

    void onItemDelete(int position, @NotNull ConversationInfo item);
}
