// Stand-in for the XEngine's native preferences (com.momo.xeengine.XEnginePreferencesNative; native
// engine, not served).
package com.momo.xeengine;

public class XEnginePreferencesNative {
    public static native long getEngineSoArchiveTime();
}
