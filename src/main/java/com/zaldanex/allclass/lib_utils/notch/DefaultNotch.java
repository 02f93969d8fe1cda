/*
 * Fallback for devices with no known cutout support: hasNotch is always false and getCutoutRect
 * returns a new all-zero Rect each call.
 */
package com.zaldanex.allclass.lib_utils.notch;

import android.app.Activity;
import android.graphics.Rect;

/**
 * 默认的系统机型
 */
public class DefaultNotch implements NotchDevice {

    private final static String TAG = "DefaultDevice";

    @Override
    public boolean hasNotch(Activity activity) {
        return false;
    }

    @Override
    public Rect getCutoutRect(Activity activity) {

        return new Rect(0,0,0,0);
    }

}
