/*
 * Checks a vendor feature flag by reflection and reports a fixed-height top inset, since that
 * check gives no size; failures read as no notch.
 */
package com.zaldanex.allclass.lib_utils.notch;

import android.app.Activity;
import android.graphics.Rect;

/**
 * 厂商C（FtFeature）的刘海屏机型
 */
public class VendorNotchC implements NotchDevice {

    public static final VendorNotchC INSTANCE = new VendorNotchC();

    /** FtFeature's flag for a notch. */
    private static final int NOTCH_FEATURE = 0x00000020;

    /** The notch's height in dp, which FtFeature does not report. */
    private static final int NOTCH_HEIGHT_DP = 27;

    /**
     * An instance method, unlike the other vendors', so callers go through INSTANCE.
     */
    public boolean isSupported() {
        try {
            Class<?> feature = Class.forName("android.util.FtFeature");
            return (Boolean) feature.getMethod("isFeatureSupport", int.class).invoke(null, NOTCH_FEATURE);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean hasNotch(Activity activity) {
        return isSupported();
    }

    @Override
    public Rect getCutoutRect(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Example: 27 dp at density 2.75 gives 74.25, which the cast truncates to 74 px.
        return new Rect(0, (int) (NOTCH_HEIGHT_DP * density), 0, 0);
    }
}
