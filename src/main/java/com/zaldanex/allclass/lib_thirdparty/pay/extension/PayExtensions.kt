package com.zaldanex.allclass.lib_thirdparty.pay.extension

import android.app.Activity
import android.content.Context
import com.zaldanex.allclass.lib_thirdparty.beans.WechatPayOrder
import com.zaldanex.allclass.lib_thirdparty.pay.PayCallback

/** Payments that the app itself starts, not a web page: their results go to no page. */
fun PayCallback.wechatPay2(context: Context?, order: WechatPayOrder?) = wechatPay(context, order, false)

fun PayCallback.alipayPay2(activity: Activity?, order: String?) = alipayPay(activity, order, false)

fun PayCallback.wechatAppletsPay2(context: Context?, pid: Int, payType: Int) = wechatAppletsPay(context, pid, payType, false)
