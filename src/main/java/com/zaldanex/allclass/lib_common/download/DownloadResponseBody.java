/*
 * Wraps another ResponseBody, passing its content type and length through, and counts bytes as the
 * caller reads them from source(). The first source() call builds one buffered, forwarding source
 * over the wrapped body's source, and later calls return that same one. The running byte count and
 * the last reported percentage therefore live in that single wrapper.
 */
package com.zaldanex.allclass.lib_common.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body that tells its listener, as it is read, how much of it has arrived: a percentage
 * of its length, each time the percentage changes.
 */
public class DownloadResponseBody extends ResponseBody {
    private final ResponseBody body;
    private final DownloadListener listener;
    private BufferedSource source;

    public DownloadResponseBody(ResponseBody body, DownloadListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @NonNull
    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(body.source()) {
                // Total bytes read so far across all reads.
                private long read;
                // Starts below any real percentage so the first read reports, even at 0.
                private int progress = -1;

                @Override
                public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                    long count = super.read(sink, byteCount);
                    // -1 marks the end of the stream and adds nothing.
                    read += count == -1 ? 0 : count;
                    long length = contentLength();
                    // An unknown (-1) or zero length leaves the percentage at 0; otherwise 2,500
                    // bytes of 10,000 give 25.
                    int now = length > 0 ? (int) (read * 100 / length) : 0;
                    // Reports only on a change, so the same percentage is not repeated; with a
                    // null listener the count still runs.
                    if (listener != null && now != progress) {
                        progress = now;
                        listener.onProgress(now);
                    }
                    return count;
                }
            });
        }
        return source;
    }
}
