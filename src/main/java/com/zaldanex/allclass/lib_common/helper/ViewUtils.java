/*
 * Null-tolerant helpers for view visibility and background: with a null view each method does
 * nothing or returns false.
 */
package com.zaldanex.allclass.lib_common.helper;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import org.jetbrains.annotations.Nullable;

public final class ViewUtils {
    public static final boolean isVisible(@Nullable View view) {
        return view != null && view.getVisibility() == 0;
    }

    public static final void setVisibility(@Nullable View view, boolean visible, boolean invisible) {
        if (view != null) {
            // visible wins over invisible: true gives VISIBLE (0), otherwise invisible gives
            // INVISIBLE (4), otherwise GONE (8).
            view.setVisibility(visible ? 0 : invisible ? 4 : 8);
        }
    }

    public static void setVisibility(@Nullable View view, boolean visible) {
        setVisibility(view, visible, false);
    }

    public final static void setBackgroundRes(@Nullable View view, int resId) {
        // Failures while loading the drawable, such as an unknown resId, are caught and leave the
        // background unchanged.
        try {
            setBackgroundDrawable(view, view == null ? null : ContextCompat.getDrawable(view.getContext(), resId));
        } catch (Throwable ignored) {
            // 资源加载失败时忽略
        }
    }

    public final static void setBackgroundDrawable(@Nullable View view, @Nullable Drawable drawable) {
        // A null drawable returns early, so these helpers cannot clear an existing background.
        if (drawable == null) {
            return;
        }
        if (view == null) {
            return;
        }
        view.setBackground(drawable);
    }

    /**
     * setVisibility 的默认参数版本，mask 第 2 位置位时 invisible 取 false
     */
    public static void setVisibilityWithDefaults(View view, boolean visible, boolean invisible, int mask, Object marker) {
        // marker is unused; for example, visible false with mask 2 always yields GONE.
        setVisibility(view, visible, (mask & 2) != 0 ? false : invisible);
    }
}
