/*
 * Reads the display cutout through the Android 9 WindowInsets API to report safe insets and
 * whether a notch exists; hasNotch relies on getCutoutRect, which also stores any cutout it finds.
 */
package com.zaldanex.allclass.lib_utils.notch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * 9.0 的系统机型
 */
@TargetApi(Build.VERSION_CODES.P)
public class AndroidPNotch implements NotchDevice {

    private final static String TAG = "AndroidPDevice";

    /**
     * Holds the last cutout insets found; it is never reset to null, so hasNotch keeps using it
     * even when a later lookup returns the zero rect.
     */
    private Rect cutoutRect = null;

    public static boolean isAndroidP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    @Override
    public Rect getCutoutRect(Activity activity) {
        WindowInsets windowInsets = activity.getWindow().getDecorView()
                .getRootWindowInsets();
        // Root insets can be null, for example before the decor view is attached; then, as with no
        // cutout, a zero rect is returned.
        if (windowInsets != null) {
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout != null) {
                cutoutRect = new Rect(
                        displayCutout.getSafeInsetLeft(),
                        displayCutout.getSafeInsetTop(),
                        displayCutout.getSafeInsetRight(),
                        displayCutout.getSafeInsetBottom()
                );
                return cutoutRect;
            }
        }
        return new Rect(0,0,0,0);
    }

    @Override
    public boolean hasNotch(Activity activity) {
        Rect rect = getCutoutRect(activity);
        if (cutoutRect != null) {
            return cutoutRect.left != 0 || cutoutRect.top != 0 || cutoutRect.right != 0
                    || cutoutRect.bottom != 0;
        } else {
            return rect.left != 0 || rect.top != 0 || rect.right != 0
                    || rect.bottom != 0;
        }
    }
}
