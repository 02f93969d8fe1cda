/*
 * Turns the device's reported brand into an integer code: detectBrand matches Build.BRAND without
 * regard to case, and brandToCode gives 0 for Huawei, 1 for Samsung and -1 for any other brand.
 */
package com.cmic.sso.wy.vendor;

import android.annotation.SuppressLint;
import android.os.Build;

@SuppressLint("NewApi")
public class DeviceBrand {
    // 定义品牌枚举
    public enum Brand {
        UNKNOWN, SAMSUNG, HUAWEI
    }

    static int getBrandCode() {
        return brandToCode(detectBrand());
    }

    private static Brand detectBrand() {
        String brandName = Build.BRAND;

        // Only exact names match, so "SAMSUNG" counts but a brand such as "samsung-x" falls
        // through to UNKNOWN.
        if (brandName.equalsIgnoreCase("samsung")) {
            return Brand.SAMSUNG;
        } else if (brandName.equalsIgnoreCase("Huawei")) {
            return Brand.HUAWEI;
        }

        return Brand.UNKNOWN;
    }

    private static int brandToCode(Brand brand) {
        switch (brand) {
            case HUAWEI:
                return 0;
            case SAMSUNG:
                return 1;
            default:
                return -1;
        }
    }
}
