/*
 * Keeps a LangWebView only through a weak reference, so holding it does not keep the view alive.
 * The getter returns null when nothing has been stored.
 */
package com.zaldanex.allclass.lib_common.web.bridge;

import com.zaldanex.allclass.lib_common.web.view.LangWebView;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.Nullable;

public final class WebViewHolder {
    @Nullable
    private WeakReference<LangWebView> viewRef;

    @Nullable
    public final LangWebView getViewRef() {
        WeakReference<LangWebView> weakReference = this.viewRef;
        if (weakReference == null) {
            return null;
        }
        // Yields null once the referenced view has been garbage collected, so callers must check
        // the result.
        return weakReference.get();
    }

    public final void setViewRef(@Nullable LangWebView value) {
        if (value == null) {
            this.viewRef = null;
        }
        this.viewRef = new WeakReference<>(value);
    }
}
