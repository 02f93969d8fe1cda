// Stand-in for the Tencent IM SDK (its native libraries do not load here): a working in-memory IM
// inside the app process. One user logs in; one-to-one messages to others are kept as sent, and a
// test delivers a peer's message with V2TIMMessageManager.deliverFromPeer.
package com.tencent.imsdk.v2;

import java.util.Collections;
import java.util.List;

public class V2TIMImageElem {
    /** One size of the picture; here every size is the file that was sent. */
    public static class V2TIMImage {
        private final String url;

        V2TIMImage(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String path;

    V2TIMImageElem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return Collections.singletonList(new V2TIMImage(path));
    }
}
