/*
 * Converts dp to pixels with the system display density; dpToPxInt truncates, so 3 dp at density
 * 2.75 gives 8.
 */
package com.zaldanex.allclass.lib_common.helper;

import android.content.res.Resources;

public final class DensityUtils {
    public static final float dpToPx(float dp) {
        Resources system = Resources.getSystem();
        return (dp * system.getDisplayMetrics().density);
    }

    public static final int dpToPxInt(int dp) {
        return (int) dpToPx(dp);
    }
}
