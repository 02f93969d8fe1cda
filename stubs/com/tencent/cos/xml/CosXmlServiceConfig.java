// Stand-in for the Tencent Cloud COS Android SDK (not served here): uploads go by HTTP PUT to
// "<region>/<bucket>/<key>", where region is the storage endpoint that the upload key names (the
// backend stand-in gives its own address), with the session token as x-cos-security-token.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    final String region;

    private CosXmlServiceConfig(Builder builder) {
        region = builder.region;
    }

    public static class Builder {
        private String region = "";

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
