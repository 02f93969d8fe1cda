// Stand-in for a Shumei anti-fraud SDK internal (renamed under app.* in the first commit; vendor
// SDK, not served): preference writes.
package app.util;

import android.content.SharedPreferences;
import java.util.Set;

public final class PrefsUtils {
    public static void putStringSet(SharedPreferences prefs, String key, Set<String> value) {}
    public static void putLong(SharedPreferences prefs, String key, long value) {}
    public static void putInt(SharedPreferences prefs, String key, int value) {}
}
