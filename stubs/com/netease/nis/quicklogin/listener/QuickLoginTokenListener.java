// Stand-in for the NetEase one-tap carrier sign-in SDK (a vendor library, not served). Sign-in
// services are not rebuilt: no carrier is reachable here, so the number prefetch and the token
// request fail as the SDK reports them without one.
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginTokenListener {
    public abstract void onGetTokenSuccess(String token, String accessCode);

    public abstract void onGetTokenError(String token, String message);

    public void onCancelGetToken() {
    }
}
