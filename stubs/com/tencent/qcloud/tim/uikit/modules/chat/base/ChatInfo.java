// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMMessage;

/** The chat a screen shows: the peer's id and name, and the message to open it at. */
public class ChatInfo {
    private String id;
    private String chatName;
    private int type;
    private String groupType;
    private Object draft;
    private V2TIMMessage locateTimMessage;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getChatName() { return chatName; }
    public void setChatName(String chatName) { this.chatName = chatName; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getGroupType() { return groupType; }
    public void setGroupType(String groupType) { this.groupType = groupType; }
    public Object getDraft() { return draft; }
    public void setDraft(Object draft) { this.draft = draft; }
    public V2TIMMessage getLocateTimMessage() { return locateTimMessage; }
    public void setLocateTimMessage(V2TIMMessage locateTimMessage) { this.locateTimMessage = locateTimMessage; }
}
