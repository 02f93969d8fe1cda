/*
 * Declares the page-level callback: refresh, the loaded plugin list, page info messages, checks
 * for an int permission code and for URL handling, and the navigation outcome.
 */
package com.zaldanex.allclass.lib_common.web.callback;

import com.zaldanex.allclass.lib_common.beans.PluginEntity;
import com.zaldanex.allclass.lib_common.web.bridge.JMessage;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PageCallback {

    void onRefresh();

    void onPluginsLoaded(@NotNull List<PluginEntity> list);

    void onPageInfo(@NotNull JMessage jMessage);

    boolean hasPermission(int i);

    boolean canHandleUrl(@NotNull String url);

    /**
     * The error may be null, unlike the non-null message in WebClientListener.onNavigate.
     */
    void onNavigateResult(@Nullable String url, boolean success, @Nullable String error);
}
