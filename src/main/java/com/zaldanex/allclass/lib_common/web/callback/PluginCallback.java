/*
 * Shares the onPluginsLoaded and onPageInfo signatures with PageCallback, and adds
 * onCallbackResult.
 */
package com.zaldanex.allclass.lib_common.web.callback;

import com.zaldanex.allclass.lib_common.beans.PluginEntity;
import com.zaldanex.allclass.lib_common.web.bridge.JMessage;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PluginCallback {

    void onPluginsLoaded(@NotNull List<PluginEntity> list);

    void onPageInfo(@NotNull JMessage jMessage);

    /**
     * Reports a nullable result string, a success flag and a non-null list of strings.
     */
    void onCallbackResult(@Nullable String result, boolean success, @NotNull List<String> list);
}
