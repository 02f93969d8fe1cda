// Stand-in for the XEngine's logger (com.momo.xeengine.XELogger; not served).
package com.momo.xeengine;

public class XELogger {
    public static void printGlobalError(String tag, String message) {}
}
