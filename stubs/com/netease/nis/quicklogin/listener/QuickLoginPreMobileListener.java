// Stand-in for the NetEase one-tap carrier sign-in SDK (a vendor library, not served). Sign-in
// services are not rebuilt: no carrier is reachable here, so the number prefetch and the token
// request fail as the SDK reports them without one.
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginPreMobileListener {
    public abstract void onGetMobileNumberSuccess(String token, String mobileNumber);

    public abstract void onGetMobileNumberError(String token, String message);
}
