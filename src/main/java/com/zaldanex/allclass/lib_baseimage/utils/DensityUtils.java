package com.zaldanex.allclass.lib_baseimage.utils;

import android.content.Context;

/** dp to px for image sizes. */
public class DensityUtils {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
