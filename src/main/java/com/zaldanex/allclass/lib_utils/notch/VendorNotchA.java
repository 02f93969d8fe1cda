/*
 * Detects a notch through a vendor utility class reached by reflection, so the code still runs
 * where that class is absent. hasNotch and getCutoutRect both call the utility's static methods,
 * and any reflection failure yields no notch or an empty rect.
 */
package com.zaldanex.allclass.lib_utils.notch;

import android.app.Activity;
import android.graphics.Rect;

/**
 * 厂商A（HwNotchSizeUtil）的刘海屏机型
 */
public class VendorNotchA implements NotchDevice {

    private static final String UTIL_CLASS = "com.huawei.android.util.HwNotchSizeUtil";

    public static boolean isSupported() {
        try {
            // A null receiver fits the static method being called.
            return (Boolean) Class.forName(UTIL_CLASS).getMethod("hasNotchInScreen").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean hasNotch(Activity activity) {
        return isSupported();
    }

    /** The notch's size is {width, height}; only its height is kept, as the top inset. */
    @Override
    public Rect getCutoutRect(Activity activity) {
        try {
            int[] size = (int[]) Class.forName(UTIL_CLASS).getMethod("getNotchSize").invoke(null);
            return new Rect(0, size[1], 0, 0);
        } catch (Exception e) {
            return new Rect(0, 0, 0, 0);
        }
    }
}
