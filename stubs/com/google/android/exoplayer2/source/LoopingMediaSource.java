// Stand-in for ExoPlayer 2.11 (not served here): plays its child source loopCount times in a row.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public final class LoopingMediaSource implements MediaSource {
    private final MediaSource childSource;
    private final int loopCount;

    public LoopingMediaSource(MediaSource childSource, int loopCount) {
        if (loopCount <= 0) {
            throw new IllegalArgumentException("loopCount must be positive");
        }
        this.childSource = childSource;
        this.loopCount = loopCount;
    }

    @Override
    public Uri getUri() {
        return childSource.getUri();
    }

    @Override
    public int getLoopCount() {
        return loopCount * childSource.getLoopCount();
    }
}
