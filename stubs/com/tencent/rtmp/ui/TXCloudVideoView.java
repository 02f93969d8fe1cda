// Stand-in for the Tencent real-time video engine's video view (com.tencent.rtmp.ui; engine not
// rebuilt, see TRTCCloud): an empty frame where the engine would draw a camera or a peer.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
