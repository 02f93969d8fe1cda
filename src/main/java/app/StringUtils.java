package app;

/** String helpers of the SDK. */
public final class StringUtils {
    public static String md5(String value) {
        return HashUtils.hash(value);
    }
}
