/*
 * Turns the image pipeline's request callbacks, which can come on any thread, into LoadCallback
 * calls posted to a main-looper Handler, so the callback may touch the ImageView. On success it
 * looks the URL up with ImageLoader.getCachedFile before posting. The posted task then reports
 * success or failure depending on whether that file exists.
 */
package com.zaldanex.allclass.lib_baseimage.fresco;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.zaldanex.allclass.lib_baseimage.ImageLoader;

import java.io.File;

/**
 * Reports a fetch's end to a LoadCallback on the main thread: success with the cached file, or
 * failure when the request fails or leaves no file behind.
 */
public class FrescoRequestListener extends BaseRequestListener {
    /**
     * Bound to the main looper when the listener is built, so every posted result runs on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView view;
    private final String url;
    private final LoadCallback loadCallback;

    public FrescoRequestListener(ImageView view, String url, LoadCallback loadCallback) {
        this.view = view;
        this.url = url;
        this.loadCallback = loadCallback;
    }

    @Override
    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
        // The cache lookup runs on the pipeline's calling thread; only its result is carried into
        // the posted task.
        File file = ImageLoader.getCachedFile(Uri.parse(url));
        handler.post(() -> {
            // A null callback is allowed: the posted task then does nothing.
            if (loadCallback == null) {
                return;
            }
            if (file != null && file.exists()) {
                loadCallback.onLoadSuccess(view, url, file);
            } else {
                loadCallback.onLoadFailed(view, url);
            }
        });
    }

    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        handler.post(() -> {
            if (loadCallback != null) {
                loadCallback.onLoadFailed(view, url);
            }
        });
    }
}
