// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.component.face;

/** One face: the bracketed text it stands for in a message, such as "[微笑]". */
public class Emoji {
    private final String filter;

    public Emoji(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }
}
