// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A vertical list layout manager. */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
