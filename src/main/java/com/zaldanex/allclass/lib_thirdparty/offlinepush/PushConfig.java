/*
 * Collects offline push settings as static constants: app keys, app IDs, secrets, a default token
 * and numeric channel IDs. Nothing is computed here; the class only holds values, and the private
 * constructor leaves INSTANCE as its sole object.
 */
package com.zaldanex.allclass.lib_thirdparty.offlinepush;

import org.jetbrains.annotations.NotNull;

/**
 * 离线推送配置参数
 */
public final class PushConfig {

    private PushConfig() {
    }

    public static final String defaultPushToken = "";

    public static final String appKeyOne = "YOUR_APP_KEY_1";

    public static final String appKeyTwo = "YOUR_APP_KEY_2";

    public static final String appKeyThree = "YOUR_APP_KEY_3";

    public static final long channelIdOne = 23993;

    public static final long channelIdTwo = 23990;

    public static final long channelIdThree = 23991;

    public static final long channelIdFour = 23994;

    /**
     * This and idUnset are both 0, so the two constants are equal in value and cannot be told
     * apart by comparison.
     */
    public static final long channelIdNone = 0;

    public static final long idUnset = 0;

    public static final String secretOne = "";

    public static final String secretTwo = "";

    public static final String appIdOne = "YOUR_APP_ID_1";

    public static final String appIdTwo = "YOUR_APP_ID_2";

    public static final String appIdThree = "YOUR_APP_ID_3";

    public static final String appIdFour = "YOUR_APP_ID_4";

    public static final String appIdFive = "YOUR_APP_ID_5";

    @NotNull
    public static final PushConfig INSTANCE = new PushConfig();
}
