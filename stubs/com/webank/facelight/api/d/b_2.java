// Stand-in for the WeBank face-verification SDK (a vendor library, not served; its shrunk names
// kept). Identity checks are a sign-in service and are not rebuilt: the service cannot be reached
// here, so signing in to it fails as the SDK reports a network failure.
package com.webank.facelight.api.d;

/** A verification's result: whether it passed, else its error. */
public class b_2 {
    private final boolean success;
    private final a error;

    public b_2(boolean success, a error) {
        this.success = success;
        this.error = error;
    }

    public boolean h() {
        return success;
    }

    public a a() {
        return error;
    }
}
