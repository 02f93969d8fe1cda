// Stand-in for the WeBank face-verification SDK (a vendor library, not served; its shrunk names
// kept). Identity checks are a sign-in service and are not rebuilt: the service cannot be reached
// here, so signing in to it fails as the SDK reports a network failure.
package com.webank.facelight.api.c;

/** Told a verification's result. */
public interface b {
    void a(com.webank.facelight.api.d.b_2 result);
}
