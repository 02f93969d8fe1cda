/*
 * Reports an operation's outcome: onSuccess with no data, or onError with a nullable message.
 */
package com.zaldanex.allclass.lib_im_ui.w;

import org.jetbrains.annotations.Nullable;

public interface ResultCallback {
    void onSuccess();

    void onError(@Nullable String msg);
}
