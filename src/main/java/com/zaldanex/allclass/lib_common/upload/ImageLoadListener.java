/*
 * Receives either a loaded Bitmap or the Throwable that stopped loading.
 */
package com.zaldanex.allclass.lib_common.upload;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;

public interface ImageLoadListener {
    void onImageReady(@NotNull Bitmap bitmap);

    void onFailure(@NotNull Throwable error);
}
