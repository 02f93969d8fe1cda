/*
 * Picks one NotchDevice once, at class load, and forwards both static queries to it.
 */
package com.zaldanex.allclass.lib_utils.notch;

import android.app.Activity;
import android.graphics.Rect;

/**
 * 刘海屏机型
 */
public class NotchHelper {

    private static NotchDevice impl;

    static {
        // Checks run in order and the first match wins, so on Android 9 or later the platform
        // cutout API is used even if a vendor check would also pass; DefaultNotch covers the rest.
        if (AndroidPNotch.isAndroidP()) {
            impl = new AndroidPNotch();
        } else if (VendorNotchA.isSupported()) {
            impl = new VendorNotchA();
        } else if (VendorNotchB.isSupported()) {
            impl = new VendorNotchB();
        } else if (VendorNotchC.INSTANCE.isSupported()) {
            impl = new VendorNotchC();
        } else {
            impl = new DefaultNotch();
        }
    }

    private NotchHelper() {

    }

    /**
     * 获取刘海处的安全区域边距
     */
    public static Rect getCutoutRect(Activity activity) {
        return impl.getCutoutRect(activity);
    }

    /**
     * 是否有刘海屏
     */
    public static boolean hasNotch(Activity activity) {
        return impl.hasNotch(activity);
    }
}
