/*
 * Single callback that receives the WebView and the URL when a page finishes.
 */
package com.zaldanex.allclass.lib_common.web.callback;

import android.webkit.WebView;

import org.jetbrains.annotations.NotNull;

public interface WebViewCallback {

    void onPageFinished(@NotNull WebView view, @NotNull String url);
}
