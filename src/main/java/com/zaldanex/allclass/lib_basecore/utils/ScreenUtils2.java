package com.zaldanex.allclass.lib_basecore.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers: pages draw under a transparent status bar and pad themselves by its height.
 */
public class ScreenUtils2 {

    /** Lets the page draw under a transparent status bar. */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Dark status bar icons, for light pages. */
    public static void setLightStatusBar(Activity activity) {
        setLightIcons(activity, true);
    }

    public static void initStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** A transparent bar with light icons, for pages whose top is dark or a picture. */
    public static void applyTransparentStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
        setLightIcons(activity, false);
    }

    /** A transparent bar with dark icons over the page's own light background. */
    public static void applyNormalStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
        setLightStatusBar(activity);
    }

    /** Lets a full-screen page, such as a sign-in page, draw under the status bar. */
    public static void applyWindowStyle(Activity activity) {
        if (activity != null) {
            setTransparentStatusBar(activity);
        }
    }

    /** Light status bar icons over a dark page. */
    public static void applyStatusBarStyle(Activity activity) {
        if (activity != null) {
            setLightIcons(activity, false);
        }
    }

    private static void setLightIcons(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
