/*
 * Declares the payment entry points a host supplies: WeChat app pay, WeChat mini program pay,
 * Alipay and an error hook. DefaultImpls gives static helpers that fill in an omitted hasCard
 * argument as false and then forward to the matching interface method on the given callback.
 */
package com.zaldanex.allclass.lib_thirdparty.pay;

import android.app.Activity;
import android.content.Context;

import com.zaldanex.allclass.lib_thirdparty.beans.WechatPayOrder;

import org.jetbrains.annotations.Nullable;

/**
 * 支付回调
 */
public interface PayCallback {

    /**
     * 微信支付
     */
    void wechatPay(@Nullable Context context, @Nullable WechatPayOrder order, boolean hasCard);

    /**
     * 微信小程序支付
     */
    void wechatAppletsPay(
            @Nullable Context context, int callType, int orderId, boolean hasCard);

    /**
     * 支付宝支付
     */
    void alipayPay(@Nullable Activity uiContext, @Nullable String orderInfo, boolean hasCard);

    /**
     * 支付错误
     */
    void payError(int callType);

    /* synthetic */ final class DefaultImpls {
        /**
         * Bit 4 of the mask i marks the third argument, hasCard, as omitted; for example i = 4
         * turns z into false before the call, while i = 0 keeps the caller's z. A non-null obj is
         * refused with UnsupportedOperationException.
         */
        public static /* synthetic */ void wechatPay$default(PayCallback payCallback, Context context, WechatPayOrder wechatPayOrder, boolean z, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: wechatPay");
            }
            if ((i & 4) != 0) {
                z = false;
            }
            payCallback.wechatPay(context, wechatPayOrder, z);
        }

        /**
         * Here hasCard is the fourth argument, so bit 8 of i3 marks it omitted; i3 = 8 forwards z
         * as false.
         */
        public static /* synthetic */ void wechatAppletsPay$default(PayCallback payCallback, Context context, int i, int i2, boolean z, int i3, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: wechatAppletsPay");
            }
            if ((i3 & 8) != 0) {
                z = false;
            }
            payCallback.wechatAppletsPay(context, i, i2, z);
        }

        /**
         * Same scheme as wechatPay$default: bit 4 of i defaults hasCard to false.
         */
        public static /* synthetic */ void alipayPay$default(PayCallback payCallback, Activity activity, String str, boolean z, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: alipayPay");
            }
            if ((i & 4) != 0) {
                z = false;
            }
            payCallback.alipayPay(activity, str, z);
        }
    }
}
