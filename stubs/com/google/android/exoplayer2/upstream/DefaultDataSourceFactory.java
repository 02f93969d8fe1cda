// Stand-in for ExoPlayer 2.11 (not served here): MediaPlayer reads the data itself, so this only
// marks where the data comes from.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
