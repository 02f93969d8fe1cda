// Stand-in for the Aliyun phone-number one-tap sign-in SDK (a vendor library, not served). Sign-in
// services are not rebuilt: no carrier is reachable here, so it answers as the SDK does without one,
// with code 600008 ("environment unavailable") on every check and token request.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The SDK's entry point. With no carrier to ask, every check and token request fails. */
public class PhoneNumberAuthHelper {
    static final String UNAVAILABLE = "{\"code\":\"600008\",\"msg\":\"environment unavailable\"}";

    /** The SDK's log switch. */
    public static class Reporter {
        boolean loggerEnabled;

        public void setLoggerEnable(boolean enabled) {
            loggerEnabled = enabled;
        }
    }

    private static PhoneNumberAuthHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Reporter reporter = new Reporter();
    private TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(listener);
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void checkEnvAvailable(int type) {
        fail();
    }

    public void getLoginToken(Context context, int timeout) {
        fail();
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    private void fail() {
        TokenResultListener target = listener;
        if (target != null) {
            handler.post(() -> target.onTokenFailed(UNAVAILABLE));
        }
    }
}
