/*
 * Callback that receives a loaded list of chat items; the list may be null.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public interface ChatListCallback {

    void onLoaded(@Nullable ArrayList<ChatItemInfo> list);

}
