/*
 * Holds process-wide engine state: the application Context that EngineBuilder requires, and a
 * shared key-value map that applyGlobalParams copies into Lua contexts.
 */
package d.m.a.context;

import android.annotation.SuppressLint;
import android.content.Context;

import com.momo.xeengine.XEnginePreferencesNative;
import com.momo.xeengine.lua.LuaScriptBridge;

import lightning.render.sdk.script.LuaContext;

import java.util.HashMap;
import java.util.Map;

public class GlobalParams extends XEnginePreferencesNative {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    /**
     * applyGlobalParams locks on this map while reading it, so writers should lock on the same
     * object.
     */
    public static final Map<String, Object> globalParams = new HashMap<>();

    /**
     * Casts the context to LuaScriptBridge, so any other LuaContext implementation throws
     * ClassCastException; entries are copied one by one under the lock.
     */
    public static void applyGlobalParams(LuaContext context) {
        synchronized (globalParams) {
            for (Map.Entry<String, Object> entry : globalParams.entrySet()) {
                ((LuaScriptBridge) context).a.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
