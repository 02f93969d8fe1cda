package com.zaldanex.allclass.lib_thirdparty.onekey;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * 登录回调
 */
public interface LoginCallback {

    /**
     * 执行微信登录
     */
    void wechatLogin(@NotNull Context context);

}
