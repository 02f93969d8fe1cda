package app;

import com.zaldanex.allclass.lib_utils.Md5Utils;

/** String checks and the MD5 hash (lower-case hex) of the SDK. */
public final class HashUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /** A value that is neither empty nor only blanks, "null" or zeros. */
    public static boolean hasValue(String value) {
        return isNotEmpty(value) && !value.trim().isEmpty() && !"null".equals(value) && !value.matches("[0:\\-]+");
    }

    public static String hash(String value) {
        return Md5Utils.INSTANCE.md5Hex(value);
    }
}
