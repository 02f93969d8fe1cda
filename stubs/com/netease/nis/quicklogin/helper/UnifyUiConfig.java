// Stand-in for the NetEase one-tap carrier sign-in SDK (a vendor library, not served). Sign-in
// services are not rebuilt: no carrier is reachable here, so the number prefetch and the token
// request fail as the SDK reports them without one.
package com.netease.nis.quicklogin.helper;

import android.app.Activity;
import android.view.View;

/** The sign-in page's look, its extra views and its click events; there is no page to show them. */
public class UnifyUiConfig {
    public interface CustomViewListener {
        void onClick(android.content.Context context, View view);
    }

    public interface ClickEventListener {
        void onClick(int label, int eventType);
    }

    /**
     * Every setter here ignores its argument and returns the builder unchanged, unlike the SDK's
     * builder, which keeps each value to lay out its one-tap sign-in page.
     */
    public static class Builder {
        public Builder setBackgroundImage(String value) {
            return this;
        }

        public Builder setCheckBoxGravity(int value) {
            return this;
        }

        public Builder setCheckedImageName(String value) {
            return this;
        }

        public Builder setHideLogo(boolean value) {
            return this;
        }

        public Builder setHideNavigation(boolean value) {
            return this;
        }

        public Builder setHideNavigationBackIcon(boolean value) {
            return this;
        }

        public Builder setHidePrivacyCheckBox(boolean value) {
            return this;
        }

        public Builder setLoginBtnBackgroundRes(String value) {
            return this;
        }

        public Builder setLoginBtnHeight(int value) {
            return this;
        }

        public Builder setLoginBtnText(String value) {
            return this;
        }

        public Builder setLoginBtnTextColor(int value) {
            return this;
        }

        public Builder setLoginBtnTextSize(int value) {
            return this;
        }

        public Builder setLoginBtnWidth(int value) {
            return this;
        }

        public Builder setLogoHeight(int value) {
            return this;
        }

        public Builder setLogoIconName(String value) {
            return this;
        }

        public Builder setLogoTopYOffset(int value) {
            return this;
        }

        public Builder setLogoWidth(int value) {
            return this;
        }

        public Builder setLogoXOffset(int value) {
            return this;
        }

        public Builder setMaskNumberColor(int value) {
            return this;
        }

        public Builder setMaskNumberSize(int value) {
            return this;
        }

        public Builder setMaskNumberTopYOffset(int value) {
            return this;
        }

        public Builder setMaskNumberTypeface(android.graphics.Typeface value) {
            return this;
        }

        public Builder setPrivacyBottomYOffset(int value) {
            return this;
        }

        public Builder setPrivacyCheckBoxHeight(int value) {
            return this;
        }

        public Builder setPrivacyCheckBoxWidth(int value) {
            return this;
        }

        public Builder setPrivacyMarginLeft(int value) {
            return this;
        }

        public Builder setPrivacyMarginRight(int value) {
            return this;
        }

        public Builder setPrivacyProtocolColor(int value) {
            return this;
        }

        public Builder setPrivacySize(int value) {
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            return this;
        }

        public Builder setPrivacyTextColor(int value) {
            return this;
        }

        public Builder setPrivacyTextEnd(String value) {
            return this;
        }

        public Builder setPrivacyTextGravityCenter(boolean value) {
            return this;
        }

        public Builder setPrivacyTextStart(String value) {
            return this;
        }

        public Builder setProtocolLink(String value) {
            return this;
        }

        public Builder setProtocolText(String value) {
            return this;
        }

        public Builder setSloganColor(int value) {
            return this;
        }

        public Builder setStatusBarColor(int value) {
            return this;
        }

        public Builder setUnCheckedImageName(String value) {
            return this;
        }

        /**
         * The view and its listener are dropped, so the listener is never called here, unlike the
         * SDK, which adds the view to its sign-in page and calls the listener on a click.
         */
        public Builder addCustomView(View view, String viewId, int type, CustomViewListener listener) {
            return this;
        }

        public Builder setClickEventListener(ClickEventListener listener) {
            return this;
        }

        /**
         * Returns an empty config that holds none of the values set above.
         */
        public UnifyUiConfig build(Activity activity) {
            return new UnifyUiConfig();
        }
    }
}
