/*
 * Each method passes its arguments on unchanged and returns the result as it is, so null-context
 * and unit behaviour are those of the target. dp2px and dpToPx are two names for the same
 * DensityUtils.dpToPx call, and either may be used.
 */
package com.zaldanex.allclass.lib_basecore.utils;

import android.content.Context;

import com.zaldanex.allclass.lib_utils.DensityUtils;

/**
 * Screen sizes and dp conversion; the sizes are CommonUtils', the conversion lib_utils'.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return CommonUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return CommonUtils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return CommonUtils.getStatusBarHeight(context);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }
}
