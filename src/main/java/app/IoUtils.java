/*
 * Closes the given stream, does nothing for null, and swallows any exception that close throws.
 */
package app;

import java.io.Closeable;

/** Stream helpers of the SDK. */
public final class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
