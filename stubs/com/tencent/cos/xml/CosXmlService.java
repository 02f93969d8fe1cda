// Stand-in for the Tencent Cloud COS Android SDK (not served here): uploads go by HTTP PUT to
// "<region>/<bucket>/<key>", where region is the storage endpoint that the upload key names (the
// backend stand-in gives its own address), with the session token as x-cos-security-token.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;

public class CosXmlService {
    public final CosXmlServiceConfig config;
    public final BasicLifecycleCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    /** Where an object is stored. */
    public String objectUrl(String bucket, String key) {
        String endpoint = config.region.endsWith("/") ? config.region : config.region + "/";
        return endpoint + bucket + "/" + key;
    }
}
