/*
 * Stores the application context of the first non-null Context into GlobalParams.appContext, and
 * later calls change nothing; extending NativeLoader runs its static SO load first.
 */
package d.m.a.context;

import android.content.Context;

import d.m.a.loader.NativeLoader;

public final class ContextInitializer extends NativeLoader {
    @Deprecated
    public static void setApplicationContext(Context context) {
        if (GlobalParams.appContext == null && context != null) {
            GlobalParams.appContext = context.getApplicationContext();
        }
    }
}
