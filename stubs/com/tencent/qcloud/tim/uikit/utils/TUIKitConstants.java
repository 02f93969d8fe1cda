// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.utils;

public class TUIKitConstants {
    /** The custom-message format version that this kit writes. */
    public static final int version = 4;
}
