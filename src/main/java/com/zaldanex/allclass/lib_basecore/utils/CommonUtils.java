/*
 * Groups stateless static helpers: Base64 AES/CBC decryption, star-sign lookup from a yyyy-MM-dd
 * date through localized string resources, screen and status bar size queries through Android
 * services, installed-app checks, in-place removal of a value from a list, per-country phone
 * length checks, and range checking and int clamping. Each method stands alone and none keeps
 * state. Several of them report failure through a fallback value such as null, 0, -1 or false
 * rather than an exception.
 */
package com.zaldanex.allclass.lib_basecore.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zaldanex.allclass.lib_basecore.R;

import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtils {

    /** 微信包名 */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** AES/CBC 解密 Base64 内容，失败返回 null */
    public static String decryptAes(String content, String key, String iv) {
        try {
            // The key string's ASCII bytes are used directly as the AES key, so its length decides
            // the key size; the IV takes the platform default charset. Any failure, whether from
            // key size, padding or Base64, is caught below and returns null.
            byte[] raw = key.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec,ivParameterSpec);
            byte[] original = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            return new String(original, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据生日（yyyy-MM-dd）获得所在公历星座
     */
    public static String getConstellation(Context context ,String birthday) {
        // A null date gives an empty string; a string with fewer than three dash-separated parts
        // is returned unchanged below.
        if (birthday == null) return "";
        // Entry m-1 is the day of month m from which entry m of the sign array applies. Earlier
        // days use entry m-1. Index 0 is January.
        int[] constellationEdgeDay = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        int month, day;
        String[] constellationArr = {
          context.getResources().getString(R.string.constellation_1),
          context.getResources().getString(R.string.constellation_2),
          context.getResources().getString(R.string.constellation_3),
          context.getResources().getString(R.string.constellation_4),
          context.getResources().getString(R.string.constellation_5),
          context.getResources().getString(R.string.constellation_6),
          context.getResources().getString(R.string.constellation_7),
          context.getResources().getString(R.string.constellation_8),
          context.getResources().getString(R.string.constellation_9),
          context.getResources().getString(R.string.constellation_10),
          context.getResources().getString(R.string.constellation_11),
          context.getResources().getString(R.string.constellation_12),
          context.getResources().getString(R.string.constellation_13)};
        String[] item = birthday.split("-");
        if (item.length < 3) return birthday;
        // For 1990-03-25 the month is 3, the day 25 and the boundary 21, so index 3 is used;
        // 1990-03-10 uses index 2. December days from the 22nd pick index 12, the thirteenth
        // entry.
        month = Integer.parseInt(item[1]);
        day = Integer.parseInt(item[2]);
        // 早于当月星座分界日则取 month - 1 下标，否则取 month 下标
        return day < constellationEdgeDay[month - 1] ? constellationArr[month - 1] : constellationArr[month];
    }

    /**
     * Returns 0 for a null context; otherwise it returns the default display's height in pixels as
     * reported by DisplayMetrics.
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Works the same way as getScreenHeight but returns the width in pixels.
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取状态栏高度，失败返回 -1
     */
    public static int getStatusBarHeight(Context context) {
        int result = -1;
        try {
            // Reads the platform's internal dimen class by reflection. The status_bar_height field
            // holds a resource id, which is resolved to pixels against this context's resources.
            // Any reflection or lookup failure leaves the -1 fallback.
            Class clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            result = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查看该应用是否安装
     *
     * @param packageName 包名
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Null or empty names are rejected before PackageManager is asked. A NameNotFoundException
        // means not installed; other exceptions propagate to the caller.
        if (packageName == null || "".equals(packageName)) return false;
        try {
            context.getPackageManager().getApplicationInfo(
                packageName,
                PackageManager.GET_SHARED_LIBRARY_FILES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * 微信是否可用
     */
    public static boolean isWeChatInstalled(Context context) {
        return isAppInstalled(context, WECHAT_PACKAGE);
    }

    public static void removeValue(List<Integer> list, int delValue) {
        int i2;
        int i;
        // Removing an element shifts later ones left, so i is stepped back to recheck the same
        // index. For [3, 5, 5, 7] and 5, removal at index 1 gives [3, 5, 7]; i returns to 1 and
        // removes again, leaving [3, 7].
        for (i = 0; i < list.size(); i = (i + 1)) {
            i2 = ((Integer) list.get(i)).intValue();
            if (i2 == delValue) {
                list.remove(i);
                i--;
            }
        }
    }

    // 判断手机号是否合法
    public static boolean isValidPhoneNumber(int countryCode, String phoneNo) {
        // Only the length is examined, plus the first character for codes 886 and 86. For example,
        // code 886 accepts 0912345678 (leading 0, 10 chars) and 912345678 (9 chars). Codes not
        // listed need at least 8 chars.
        if (countryCode <= 0 || phoneNo == null) {
            return false;
        }
        int count = phoneNo.length();
        boolean result = false;
        switch (countryCode) {
            case 60:
                if (count == 9 || count == 10) {
                    result = true;
                }
                break;
            case 81:
                if (count == 11) {
                    result = true;
                }
                break;
            case 886:
                if (phoneNo.startsWith("0")) {
                    if (count == 10) {
                        result = true;
                    }
                } else if (count == 9) {
                    result = true;
                }
                break;
            case 86:
                if (!phoneNo.startsWith("1") || count != 11) {
                    result = false;
                } else {
                    result = true;
                }
                break;
            case 852:
            case 853:
            case 65:
                if (count == 8) {
                    result = true;
                }
                break;
            default:
                if (count >= 8) {
                    result = true;
                }
                break;
        }
        return result;
    }

    public static boolean isValidRange(int textLength, int startIndex, int endIndex){
        // The text must be non-empty, both indexes must lie within 0..textLength, and start must
        // be strictly before end. With length 5, (0, 5) is true, while (2, 2) and (3, 6) are
        // false.
        return textLength > 0 && startIndex >= 0 && startIndex <= textLength && endIndex >= 0 && endIndex <=textLength && startIndex < endIndex;
    }

    public static long clampToInt(long value) {
        // Keeps the long type but limits the value to int's range, so a later cast to int cannot
        // wrap: 3000000000 becomes 2147483647.
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return value;
    }
}
