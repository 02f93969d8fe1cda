// Stand-in for ExoPlayer 2.11 (not served here): what SimpleExoPlayer plays, and how many times.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();

    int getLoopCount();
}
