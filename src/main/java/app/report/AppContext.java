/*
 * Holds static process-wide state, of which only the Android context is public.
 */
package app.report;

import android.content.Context;

public final class AppContext {
   private static long startTime;
   private static String appKey;
   public  static Context context;
}
