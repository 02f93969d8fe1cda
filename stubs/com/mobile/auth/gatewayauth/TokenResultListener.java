// Stand-in for the Aliyun phone-number one-tap sign-in SDK (a vendor library, not served). Sign-in
// services are not rebuilt: no carrier is reachable here, so it answers as the SDK does without one,
// with code 600008 ("environment unavailable") on every check and token request.
package com.mobile.auth.gatewayauth;

/** Gets the SDK's answers as JSON: {"code": ..., "msg": ..., "token": ...}. */
public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
