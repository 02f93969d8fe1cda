package com.zaldanex.allclass.lib_thirdparty.share;

import com.zaldanex.allclass.lib_common.beans.ShareChannelEntity;
import com.zaldanex.allclass.lib_common.beans.ShareEntity;

import org.jetbrains.annotations.NotNull;

/**
 * 分享回调
 */
public interface ShareCallback {

    /**
     * 分享
     */
    void share(@NotNull ShareChannelEntity shareChannelEntity);

    /**
     * 新浪分享
     */
    void sinaShare(@NotNull ShareEntity shareEntity);

    /**
     * 微信分享
     *
     * @param isCircle    是否发送到朋友圈
     */
    void wechatShare(@NotNull ShareEntity shareEntity, boolean isCircle);

    /**
     * QQ分享
     */
    void QQShare(@NotNull ShareEntity shareEntity);
}
