/*
 * Lists the login channel names phone, wechat, sina and qq as string constants; the private
 * constructor makes INSTANCE the sole instance.
 */
package com.zaldanex.allclass.lib_thirdparty.constants;

import org.jetbrains.annotations.NotNull;

/**
 * 登录方式
 */
public final class LoginChannel {

    private LoginChannel() {
    }

    public static final String PHONE = "phone";

    public static final String WECHAT = "wechat";

    public static final String SINA = "sina";

    public static final String QQ = "qq";

    @NotNull
    public static final LoginChannel INSTANCE = new LoginChannel();

}
