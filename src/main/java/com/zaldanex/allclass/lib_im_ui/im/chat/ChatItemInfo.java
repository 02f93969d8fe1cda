/*
 * Mutable holder for one chat list entry's text, url and name; each field is nullable and is
 * stored exactly as given, with no checks.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat;

import org.jetbrains.annotations.Nullable;

/**
 * Only the implicit no-arg constructor exists, so all three fields stay null until their setters
 * run.
 */
public final class ChatItemInfo {
    @Nullable
    private String text;
    @Nullable
    private String url;
    @Nullable
    private String name;

    @Nullable
    public final String getText() {
        return text;
    }

    @Nullable
    public final String getUrl() {
        return url;
    }

    @Nullable
    public final String getName() {
        return name;
    }

    public final void setText(@Nullable String text) {
        this.text = text;
    }

    public final void setUrl(@Nullable String url) {
        this.url = url;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }
}
