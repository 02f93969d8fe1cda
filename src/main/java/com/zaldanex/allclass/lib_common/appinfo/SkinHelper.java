package com.zaldanex.allclass.lib_common.appinfo;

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
}
