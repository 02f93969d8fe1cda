package com.zaldanex.allclass.lib_baseimage.fresco;

import android.widget.ImageView;

import java.io.File;

/** Told whether an image reached the disk cache, and where. */
public interface LoadCallback {
    void onLoadSuccess(ImageView view, String url, File file);

    void onLoadFailed(ImageView view, String url);
}
