package com.zaldanex.allclass.lib_thirdparty.pay

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.WebNotifyDataEntity
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.beans.event.UIupdateBanlanceEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.web.WebPendantManager
import com.zaldanex.allclass.lib_thirdparty.PayConfig
import com.zaldanex.allclass.lib_thirdparty.R
import com.zaldanex.allclass.lib_thirdparty.beans.PayResult
import com.zaldanex.allclass.lib_thirdparty.beans.PayResultToWebView
import com.zaldanex.allclass.lib_thirdparty.beans.WechatPayOrder

/**
 * Starts payments: Alipay through its SDK, WeChat Pay and the WeChat mini-program cashier through
 * the WeChat SDK. A paid Alipay order refreshes the balance; a payment that a web page started
 * (fromAction) reports its result code back to the pages.
 */
object PayManager {
    private const val ALIPAY_PAID = "9000"
    private const val MSG_TYPE_PAY_RESULT = "pay_result"
    private const val PAY_FAILED = -1
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Pays an Alipay order string; the SDK call blocks, so it runs off the main thread. */
    fun startPay(activity: Activity?, orderString: String?, fromAction: Boolean) {
        if (activity == null || orderString.isNullOrEmpty()) return
        Thread {
            val result = PayResult().apply { setData(PayTask(activity).payV2(orderString, true)) }
            mainHandler.post {
                val paid = result.resultStatus == ALIPAY_PAID
                if (paid) RxBus.post(UIupdateBanlanceEvent())
                if (fromAction) sendRetCodeToWebView(if (paid) 0 else result.resultStatus?.toIntOrNull() ?: PAY_FAILED)
            }
        }.start()
    }

    /** Asks WeChat to pay a prepaid order; without WeChat it says so. */
    fun sendWechatPayRequest(context: Context?, config: PayConfig, order: WechatPayOrder?, fromAction: Boolean) {
        if (context == null || order == null) return
        val api = WXAPIFactory.createWXAPI(context, order.appid.ifEmpty { config.wechatAppID }, true)
        api.registerApp(order.appid.ifEmpty { config.wechatAppID })
        val sent = api.isWXAppInstalled && api.sendReq(PayReq().apply {
            appId = order.appid
            partnerId = order.partnerid
            prepayId = order.prepayid
            packageValue = order.packageValue
            nonceStr = order.noncestr
            timeStamp = order.timestamp
            sign = order.sign
        })
        if (!sent) failWithoutWechat(fromAction)
    }

    /** Opens the payment mini-program for a product and pay type; without WeChat it says so. */
    fun launchWechatMiniProgram(context: Context?, config: PayConfig, pid: Int, payType: Int, fromAction: Boolean) {
        if (context == null) return
        val initEntity = AppInitializer.loadAppInitEntity()
        val api = WXAPIFactory.createWXAPI(context, config.wechatAppID, true)
        val sent = api.isWXAppInstalled && api.sendReq(WXLaunchMiniProgram.Req().apply {
            userName = initEntity.wechatAppletsGhId
            path = "${initEntity.wechatAppletsPayPath}?pid=$pid&payType=$payType&uid=${UserSession.userId}"
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        })
        if (!sent) failWithoutWechat(fromAction)
    }

    /** Tells the web pages how a payment they started ended: 0 paid, else the failure code. */
    fun sendRetCodeToWebView(code: Int) {
        val content = HttpResult<Any>().apply { ret_code = code }
        WebPendantManager.sendNotify(WebNotifyDataEntity(MSG_TYPE_PAY_RESULT, PayResultToWebView(content, MSG_TYPE_PAY_RESULT)))
    }

    private fun failWithoutWechat(fromAction: Boolean) {
        ToastUtils.showToastRes(R.string.error_wechat_nointall)
        if (fromAction) sendRetCodeToWebView(PAY_FAILED)
    }
}
