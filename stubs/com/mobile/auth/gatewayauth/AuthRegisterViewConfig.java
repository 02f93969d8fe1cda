// Stand-in for the Aliyun phone-number one-tap sign-in SDK (a vendor library, not served). Sign-in
// services are not rebuilt: no carrier is reachable here, so it answers as the SDK does without one,
// with code 600008 ("environment unavailable") on every check and token request.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.view.View;

/** A view to add to the sign-in page, and what a tap on it does. */
public class AuthRegisterViewConfig {
    public enum RootViewId {
        ROOT_VIEW_ID_BODY
    }

    public interface CustomInterface {
        void onClick(Context context);
    }

    final View view;
    final CustomInterface customInterface;

    private AuthRegisterViewConfig(Builder builder) {
        view = builder.view;
        customInterface = builder.customInterface;
    }

    public static class Builder {
        private View view;
        private CustomInterface customInterface;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setRootViewId(RootViewId rootViewId) {
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            this.customInterface = customInterface;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig(this);
        }
    }
}
