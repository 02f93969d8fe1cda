// Stand-in for the Tencent IM SDK's offline-push description (see V2TIMManager): it is kept with
// the invitation; nothing is pushed off-line in the in-memory IM.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    private String title;
    private String desc;

    public void setTitle(String title) { this.title = title; }

    public void setDesc(String desc) { this.desc = desc; }
}
