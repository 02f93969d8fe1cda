// Stand-in for the XEngine's Lua bridge (com.momo.xeengine.lua.LuaScriptBridge, shrunk field name
// kept; not served).
package com.momo.xeengine.lua;

import java.util.HashMap;
import java.util.Map;
import lightning.render.sdk.script.LuaContext;

public class LuaScriptBridge implements LuaContext {
    public final Map<String, Object> a = new HashMap<>();
}
