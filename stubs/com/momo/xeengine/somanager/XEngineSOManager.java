// Stand-in for the XEngine's .so loader (com.momo.xeengine.somanager.XEngineSOManager, shrunk name
// kept; native engine, not served): the engine's libraries are not here, so it reports them not
// loaded.
package com.momo.xeengine.somanager;

public class XEngineSOManager {
    public static boolean a() { return false; }
}
