package com.zaldanex.allclass.lib_basecore.view.recyclerview;

import com.google.gson.Gson;

/** JSON form of list rows, for comparing old and new rows. */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
