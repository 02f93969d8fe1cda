// Stand-in for the MoMo camera SDK's JSON helper (com.momo.mcamera.util.JsonUtil; not served):
// reads nothing, parses nothing.
package com.momo.mcamera.util;

import android.content.Context;

public class JsonUtil {
    public static JsonUtil getInstance() { return new JsonUtil(); }
    public String jsonStringFromFile(Context context, String path) { return ""; }
    public <T> T fromJson(String json, Class<T> type) { return null; }
}
