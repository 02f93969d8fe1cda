/*
 * Reads a notch flag from a system property through the hidden SystemProperties class and takes
 * the top inset from a system dimension resource; failures give false or a zero inset.
 */
package com.zaldanex.allclass.lib_utils.notch;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;

/**
 * 厂商B（系统属性 ro.miui.notch）的刘海屏机型
 */
public class VendorNotchB implements NotchDevice {

    public static boolean isSupported() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            // With a default of 0, an unset property reads as no notch; only exactly 1 counts.
            return (Integer) properties.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean hasNotch(Activity activity) {
        return isSupported();
    }

    /** The top inset is the system's notch_height dimension. */
    @Override
    public Rect getCutoutRect(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("notch_height", "dimen", "android");
        return new Rect(0, id > 0 ? resources.getDimensionPixelSize(id) : 0, 0, 0);
    }
}
