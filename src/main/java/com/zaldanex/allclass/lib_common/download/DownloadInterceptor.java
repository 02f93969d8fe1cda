/*
 * OkHttp interceptor that lets the request proceed unchanged. It then rebuilds the response with
 * its body wrapped in a DownloadResponseBody that carries the listener given to the
 * package-private constructor.
 */
package com.zaldanex.allclass.lib_common.download;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class DownloadInterceptor implements Interceptor {
    private DownloadListener downloadListener;

    DownloadInterceptor(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        // The new response keeps the original headers and status; only the body is replaced.
        return response.newBuilder().body(new DownloadResponseBody(response.body(), downloadListener)).build();
    }
}
