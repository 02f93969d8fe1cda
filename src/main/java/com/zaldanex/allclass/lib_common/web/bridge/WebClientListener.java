/*
 * Declares the events a hosting web page receives: load and web progress, navigation and URL
 * overrides, page finish, load errors, reload, title and right-title changes, immersive and album
 * actions, raw JS messages, and a refresh toggle. It also stores a PageCallback through a getter
 * and setter pair, and reports an integer load state. The nested WebClientDefaults helper forwards
 * an error report to onReceivedError, first clearing the description when the mask requests it.
 */
package com.zaldanex.allclass.lib_common.web.bridge;

import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.zaldanex.allclass.lib_common.beans.AlbumActionEntity;
import com.zaldanex.allclass.lib_common.beans.ImmersiveEntity;
import com.zaldanex.allclass.lib_common.beans.RightTitleEntity;
import com.zaldanex.allclass.lib_common.web.callback.PageCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface WebClientListener {
    /**
     * May return null, so callers must check before forwarding anything to the PageCallback.
     */
    @Nullable
    PageCallback getCallback();

    int getLoadState();

    void onAlbumAction(@NotNull AlbumActionEntity albumActionEntity);

    void onImmersiveChanged(@NotNull ImmersiveEntity immersiveEntity);

    void onJsMessage(@NotNull String message);

    void onLoadProgress(@Nullable String url, int progress, int max);

    /**
     * The message is non-null here, while PageCallback.onNavigateResult accepts a null error.
     */
    void onNavigate(@Nullable String url, boolean success, @NotNull String message);

    void onOverrideUrl(@Nullable String url);

    void onPageFinished(@NotNull WebView webView, @NotNull String url);

    void onReceivedError(@NotNull Context context, @Nullable String url, @Nullable WebResourceRequest request, @Nullable WebResourceError error, @Nullable String description);

    void onReload();

    void onRightTitleChanged(@Nullable RightTitleEntity rightTitleEntity);

    void onTitleReceived(@Nullable String title);

    void onWebProgress(@NotNull WebView webView, int progress);

    void setCallback(@NotNull PageCallback callback);

    void setRefreshEnabled(boolean enabled);

    final class WebClientDefaults {
        // Default-argument bridge: bit 0x10 of mask means "description" was omitted
        public static void onReceivedError(WebClientListener listener, Context context, String url, WebResourceRequest request, WebResourceError error, String description, int mask, Object handler) {
            // A non-null handler throws UnsupportedOperationException before the listener is
            // reached, so nothing is reported.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onReceivedError");
            }
            // For example, mask 0x11 still clears the description because bit 0x10 is set, while
            // mask 0x0F keeps the caller's value.
            if ((mask & 16) != 0) {
                description = null;
            }
            listener.onReceivedError(context, url, request, error, description);
        }
    }
}
