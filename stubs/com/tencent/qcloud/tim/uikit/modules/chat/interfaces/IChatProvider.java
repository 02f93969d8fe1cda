// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.modules.chat.interfaces;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;

import im.chat.data.IChatDataInterface;

public interface IChatProvider {
    ArrayList<MessageInfo> getDataSource();

    void setIChatDataInterface(IChatDataInterface dataInterface);
}
