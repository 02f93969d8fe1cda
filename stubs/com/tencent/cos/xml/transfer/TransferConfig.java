// Stand-in for the Tencent Cloud COS Android SDK (not served here): uploads go by HTTP PUT to
// "<region>/<bucket>/<key>", where region is the storage endpoint that the upload key names (the
// backend stand-in gives its own address), with the session token as x-cos-security-token.
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
