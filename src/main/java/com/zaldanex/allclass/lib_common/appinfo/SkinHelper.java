package com.zaldanex.allclass.lib_common.appinfo;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

/**
 * The app's own settings that the shared modules read through AppGlobals.skinHelper: where its
 * server is, its third-party ids, its terms pages and its logos.
 */
public interface SkinHelper {

    /** The API server's base URL, ending in "/". */
    String getBaseUrl();

    String getWechatAppId();

    String getWechatAppSecret();

    String getQqAppId();

    /** The face-verification SDK's licence key. */
    String getFaceVerifyKey();

    String getPrivacyUrl();

    String userAgreementUrl();

    /** A file path of the app logo, for sign-in pages that take a path. */
    String getLogoPath();

    /** A drawable name of the app logo, for sign-in pages that take a name. */
    String getKeyloginLogo();

    /** The platform id that the server's requests carry as pfid. */
    String getPfid();

    /** The layout of the sign-in page. */
    @LayoutRes
    int getContentView();

    /** The title of the Moment tab. */
    @StringRes
    int getMomentTabTitle();

    // The layouts of the screens and rows whose look the app chooses.

    @LayoutRes
    int blockDynamicLayoutId();

    @LayoutRes
    int conversationListLayoutId();

    @LayoutRes
    int diamondLayoutId();

    @LayoutRes
    int homeLayoutId();

    /** A user row of the home lists. */
    @LayoutRes
    int homeUserItemLayoutId();

    /** A user row of the search and follow lists. */
    @LayoutRes
    int getHomeUserItemViewLayout();

    /** The earnings page. */
    @LayoutRes
    int inflateLayout();

    /** The listening-card page. */
    @LayoutRes
    int layoutId();

    /** The Mine tab. */
    @LayoutRes
    int getLayoutResId();

    /** The user badges row (age, level, tags). */
    @LayoutRes
    int layoutResId();

    @LayoutRes
    int getMomentLayout();

    @LayoutRes
    int getMomentTabItemLayout();

    @LayoutRes
    int getRankTabItemLayout();

    @LayoutRes
    int rechargeLayout();

    /** The recharge page's tab. */
    @LayoutRes
    int tabItemLayout();

    /** The home and Messages tabs' tab. */
    @LayoutRes
    int getTabItemLayoutId();

    @LayoutRes
    int tabItemLayoutId();

    /** The background of the chosen recharge item. */
    @DrawableRes
    int selectedItemBackground();

    @LayoutRes
    int getSysNoticeLayout();

    @LayoutRes
    int todayLuckItemLayout();

    @LayoutRes
    int todayLuckLayoutId();

    /** The membership page's address. */
    String getVip();

    @LayoutRes
    int getVipLayoutId();

    @LayoutRes
    int getWhoSeeLayout();

    /** The name of the app's look, which a few screens follow. */
    String skinName();
}
