// Stand-in for the Tencent IM SDK (its native libraries do not load here): the message classes of
// its internal layer, which the app names but reads no message through.
package com.tencent.imsdk.message;

public class VideoElement extends MessageBaseElement {
}
