/*
 * Holds three int conversation type codes, 0, 1 and 2, and a single shared INSTANCE; the private
 * constructor stops any other instance from being made.
 */
package com.zaldanex.allclass.lib_im_ui.im.conversation;

import org.jetbrains.annotations.NotNull;

public final class ConversationConstants {

    public static final int TYPE_C2C = 0;

    public static final int TYPE_GROUP = 1;

    public static final int TYPE_SYSTEM = 2;

    @NotNull
    public static final ConversationConstants INSTANCE = new ConversationConstants();

    private ConversationConstants() {
    }
}
