// Stand-in for the WeBank face-verification SDK (a vendor library, not served; its shrunk names
// kept). Identity checks are a sign-in service and are not rebuilt: the service cannot be reached
// here, so signing in to it fails as the SDK reports a network failure.
package com.webank.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.webank.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** What a verification is about: the person, the order and the app's licence. */
    public static class InputData implements Serializable {
        public final String name;
        public final String idNumber;
        public final String appId;
        public final String version;
        public final String token;
        public final String userId;
        public final String orderNo;
        public final FaceVerifyStatus.Mode mode;
        public final String keyLicence;

        public InputData(String name, String idNumber, String appId, String version, String token, String userId,
                         String orderNo, FaceVerifyStatus.Mode mode, String keyLicence) {
            this.name = name;
            this.idNumber = idNumber;
            this.appId = appId;
            this.version = version;
            this.token = token;
            this.userId = userId;
            this.orderNo = orderNo;
            this.mode = mode;
            this.keyLicence = keyLicence;
        }
    }

    public static WbCloudFaceVerifySdk c0() {
        return INSTANCE;
    }

    /** Signs in to the service, which cannot be reached here. */
    public void L0(Context context, Bundle data, com.webank.facelight.api.c.a listener) {
        handler.post(() -> listener.a(new com.webank.facelight.api.d.a("WBFaceErrorDomainLoginNetwork", "face verification service unreachable")));
    }

    public void E1(Context context, com.webank.facelight.api.c.b listener) {
        handler.post(() -> listener.a(new com.webank.facelight.api.d.b_2(false,
                new com.webank.facelight.api.d.a("WBFaceErrorDomainLoginNetwork", "face verification service unreachable"))));
    }
}
