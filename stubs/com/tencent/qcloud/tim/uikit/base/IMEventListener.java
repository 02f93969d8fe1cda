// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMMessage;

/** Told of IM events: new messages, and the login being taken away or expiring. */
public abstract class IMEventListener {
    public void onForceOffline() {
    }

    public void onUserSigExpired() {
    }

    public void onNewMessage(V2TIMMessage message) {
    }
}
