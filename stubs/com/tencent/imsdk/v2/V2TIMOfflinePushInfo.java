// Stand-in for the Tencent IM SDK's offline-push description (see V2TIMManager): nothing is
// pushed off-line in the in-memory IM.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
}
