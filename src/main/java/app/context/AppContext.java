/*
 * Keeps the application Context in static fields and answers process-level questions from it:
 * process name, package name, locale, foreground state and whether the caller is on the main
 * thread. setContext must run before the other lookups, because each of them reads appContext.
 * Most of them return null or false while no context is set, but getContentResolver2 dereferences
 * it directly. The resolver and package name are cached in static fields after the first lookup.
 */
package app.context;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import app.log.Logger;

import app.IoUtils;

import java.io.FileInputStream;
import java.util.List;
import java.util.Locale;

/**
 * Resources 获取
 *
 */
public class AppContext {

    /**
     * Null until setContext assigns it; because it is public, any code can also replace it
     * directly.
     */
    public static Context appContext;
    public static String processName;
    public static ContentResolver contentResolver;
    public static String packageName;
    /**
     * Set only by markInitialized; nothing in this class reads it.
     */
    public static boolean initialized = false;

    /**
     * Lazily fetches the resolver once and reuses it; called before setContext, getContext() is
     * null and this throws NullPointerException.
     */
    public static ContentResolver getContentResolver2() {
        if (contentResolver == null) {
            contentResolver = getContext().getContentResolver();
        }
        return contentResolver;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * 获取当前进程名
     */
    public static String getProcessName() {
        // Returns null, not an empty string, when no context is set; isMainProcess treats both
        // alike through TextUtils.isEmpty.
        if (appContext == null) {
            return null;
        }

        // processName is returned when non-empty, but this method never assigns it, so each call
        // recomputes unless other code sets the field.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        int pid = android.os.Process.myPid();
        if (pid <= 0) {
            return "";
        }

        // The system process list is tried first; the /proc read below runs only if no entry
        // matches this pid or the lookup throws.
        final ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // 先通过系统api 获取，如果失败，再用兜底方案
        ActivityManager.RunningAppProcessInfo processInfo = null;
        try {
            // getRunningAppProcesses can return null; the resulting exception is caught below and
            // falls through to the /proc fallback.
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    processInfo = process;
                    break;
                }
            }
        } catch (Exception e) {
            // ignore
        }

        if (processInfo != null){
            return processInfo.processName;
        }

        FileInputStream in = null;
        try {
            // The /proc/<pid>/cmdline file holds the process arguments separated by NUL bytes.
            String fn = "/proc/" + pid + "/cmdline";
            in = new FileInputStream(fn);
            // A single read of at most 128 bytes, so longer names are cut at 128 bytes.
            byte[] buffer = new byte[128];
            int len = in.read(buffer);
            if (len > 0) {
                int i;
                for (i = 0; i < len; i++) {
                    // Java bytes are signed, so any byte outside 1..127 ends the scan: the NUL
                    // after the first argument or any non-ASCII byte. Example: "com.app:push"
                    // followed by NUL yields "com.app:push".
                    if (buffer[i] > 128 || buffer[i] <= 0) {
                        break;
                    }
                }

                return new String(buffer, 0, i);
            }
            return "";

        } catch (Exception e) {
            // A missing or unreadable file is logged and reported as an empty name, not null.
            Logger.errorWithThrowable(AppContext.class.getName(), e);
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * 获取当前包名
     */
    public static String getPackageName() {
        if (appContext == null) {
            return null;
        }

        // Cached after the first call, with the text from the last colon onward removed. Example:
        // "com.app:remote" becomes "com.app", and "a:b:c" becomes "a:b".
        if (packageName == null) {
            packageName = appContext.getPackageName();
            int index = packageName.indexOf(":");
            if (index >= 0) {
                packageName = packageName.substring(0, packageName.lastIndexOf(":"));
            }
        }

        return packageName;
    }

    /**
     * 国家代码，如 US,CN
     */
    public static String getCountry2() {
        // Read from the default locale on every call, not cached, so locale changes show up
        // immediately.
        return Locale.getDefault().getCountry();
    }

    /**
     * 语言代码, 如 zh
     */
    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * 判断App是否在前台
     */
    public static boolean isAppInForeground() {
        if (appContext == null) {
            return false;
        }

        try {
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }

            int mineProcId = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // True only when the entry for this pid has IMPORTANCE_FOREGROUND; a null list or
                // any exception gives false.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.pid == mineProcId) {
                    return true;
                }
            }

        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * 判断是否是主进程
     */
    public static boolean isMainProcess() {
        String currentProcessName = AppContext.getProcessName();
        // Compares against Context.getPackageName() directly, so a process named "com.app:remote"
        // is not main; with no context set, the empty check short-circuits before getContext() is
        // touched.
        return !TextUtils.isEmpty(currentProcessName) && currentProcessName.equals(AppContext.getContext().getPackageName());
    }

    public static boolean isRunningInMainThread() {
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        // Logs both loopers on every call, so calls from hot paths add log output.
        Logger.info("AppContext", "isRunningInMainThread myLooper=" + myLooper +
                ", mainLooper=" + mainLooper);
        return myLooper == mainLooper;
    }

    public static void markInitialized() {
        initialized = true;
    }

}
