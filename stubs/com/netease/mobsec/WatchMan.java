// Stand-in for NetEase's anti-fraud SDK (com.netease.mobsec), which is not served: it collects
// nothing and answers every token request as an unavailable service would, with an error code.
package com.netease.mobsec;

import android.content.Context;

public final class WatchMan {
    public static final int ERROR_UNAVAILABLE = -1;

    public interface InitCallback { void onResult(int code, String message); }

    public interface GetTokenCallback { void onResult(int code, String message, String token); }

    private WatchMan() {}

    public static void init(Context context, String productId, WatchManConf conf, InitCallback callback) {
        if (callback != null) callback.onResult(ERROR_UNAVAILABLE, "anti-fraud service unavailable");
    }

    public static void setSeniorCollectStatus(boolean enabled) {}

    public static void getToken(GetTokenCallback callback) {
        if (callback != null) callback.onResult(ERROR_UNAVAILABLE, "anti-fraud service unavailable", "");
    }
}
