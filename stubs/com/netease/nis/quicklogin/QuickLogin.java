// Stand-in for the NetEase one-tap carrier sign-in SDK (a vendor library, not served). Sign-in
// services are not rebuilt: no carrier is reachable here, so the number prefetch and the token
// request fail as the SDK reports them without one.
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

/** The SDK's entry point. With no carrier to ask, prefetching and sign-in fail. */
public class QuickLogin {
    private static final String UNAVAILABLE = "no mobile network carrier available";
    private static QuickLogin instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (instance == null) {
            instance = new QuickLogin();
        }
        return instance;
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        handler.post(() -> listener.onGetMobileNumberError("", UNAVAILABLE));
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
    }

    public void onePass(QuickLoginTokenListener listener) {
        handler.post(() -> listener.onGetTokenError("", UNAVAILABLE));
    }

    public void quitActivity() {
    }
}
