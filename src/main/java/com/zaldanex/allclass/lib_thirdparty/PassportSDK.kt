/*
 * Single shared object that starts third-party login, share and payment; it implements the
 * callback and config interfaces itself and passes itself to several helpers. share() picks a QQ
 * or WeChat helper by channel string, while pay and login calls are forwarded to PayManager and
 * WeChatLogin. Results come back through onPassportActionResult, which either continues a WeChat
 * login by requesting an access token or posts the result on RxBus. readResolve keeps
 * deserialization from creating a second instance.
 */
package com.zaldanex.allclass.lib_thirdparty

import android.app.Activity
import android.content.Context
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.beans.ShareChannelEntity
import com.zaldanex.allclass.lib_common.beans.ShareEntity
import com.zaldanex.allclass.lib_common.network.CommonParams
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.util.VoiceSettings
import com.zaldanex.allclass.lib_thirdparty.R
import com.zaldanex.allclass.lib_thirdparty.beans.PassportActionResult
import com.zaldanex.allclass.lib_thirdparty.beans.WechatPayOrder
import com.zaldanex.allclass.lib_thirdparty.onekey.LoginCallback
import com.zaldanex.allclass.lib_thirdparty.onekey.WeChatLogin
import com.zaldanex.allclass.lib_thirdparty.pay.PayCallback
import com.zaldanex.allclass.lib_thirdparty.pay.PayManager
import com.zaldanex.allclass.lib_thirdparty.share.QqShareUtil
import com.zaldanex.allclass.lib_thirdparty.share.ShareCallback
import com.zaldanex.allclass.lib_thirdparty.share.WeChatShareUtil
import java.io.Serializable
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

/**
 * Entry point for third-party login, share and pay.
 */
class PassportSDK private constructor() : Serializable, LoginCallback, ShareCallback, PayCallback, PayConfig {



    override fun sinaShare(shareEntity: ShareEntity) {

    }

    override fun QQShare(shareEntity: ShareEntity) {
        // Title and summary come from this module's string resources, and the share URL is passed
        // in two argument positions. The share starts from whatever activity AppGlobals reports as
        // current.
        QqShareUtil.shareToQq(
            AppGlobals.getCurrentActivity(),
            AppGlobals.appContext.getString(R.string.passport_qq_share_title),
            shareEntity.url,
            AppGlobals.appContext.getString(R.string.passport_qq_share_summary),
            shareEntity.url,
            AppGlobals.appName,
            false,
            null
        )
    }

    override fun wechatShare(shareEntity: ShareEntity, isTimeline: Boolean) {
        WeChatShareUtil.shareEntityToWx(
            shareEntity, isTimeline, this
        )
    }

    override fun alipayPay(context: Activity?, order: String?, fromAction: Boolean) {
        PayManager.startPay(context, order, fromAction)
    }

    override fun wechatAppletsPay(context: Context?, pid: Int, payType: Int, fromAction: Boolean) {
        PayManager.launchWechatMiniProgram(context,this,pid,payType,fromAction)
    }

    override fun getWechatAppID(): String {
        return AppInitializer.loadAppInitEntity().wechatAppletsAppid
    }

    override fun payError(code: Int) {
        PayManager.sendRetCodeToWebView(code)
    }

    fun initActual() {
        // Common request params are refreshed first, and then the value 1 is written under
        // "agreed_p_agreement".
        CommonParams.refreshParams()
        VoiceSettings.putValue(
            AppGlobals.appContext,
            "agreed_p_agreement", 1
        )
    }

    fun userlogin(userId: String, channel: Int = 0) {

    }

    override fun share(shareChannelEntity: ShareChannelEntity) {
        val channel = shareChannelEntity.channel
        // A null or empty channel, a null share or an unrecognized channel string sends nothing.
        // "wechat" shares with isTimeline false, and "we-monents" shares with isTimeline true.
        if (!(channel.isNullOrEmpty())) {
            shareChannelEntity.share?.let {
                when (shareChannelEntity.channel) {
                    "wechat" -> wechatShare(it, false)
                    "sina" -> sinaShare(it)
                    "we-monents" -> wechatShare(it, true)
                    "qq" -> QQShare(it)
                }
            }
        }
    }

    override fun wechatLogin(context: Context) {
        WeChatLogin.startLogin(context,this)
    }

    override fun wechatPay(context: Context?, order: WechatPayOrder?, fromAction: Boolean) {
        PayManager.sendWechatPayRequest(context,this,order,fromAction)
    }

    fun onPassportActionResult(result: PassportActionResult) {
        // A successful WeChat login without user info still needs its token exchanged
        if (result.action == 2
            && result.channel == 5
            && result.code == 0
            && result.wxAuthInfo == null
        ) {
            // A null token is sent as an empty string, and the early return keeps this result off
            // RxBus. For example, action 2, channel 5 and code 0 with no wxAuthInfo goes to the
            // token request, while the same result carrying wxAuthInfo is posted.
            WeChatLogin.requestAccessToken(result.token ?: "")
            return
        }
        RxBus.post(result)
    }

    companion object {
        /**
         * Built once on first access; SYNCHRONIZED makes concurrent first callers receive the same
         * object.
         */
        val instance: PassportSDK by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PassportSDK() }

        fun asPassportApi(): LoginCallback {
            return instance
        }

        fun asPayApi(): PayCallback {
            return instance
        }

        fun asShareApi(): ShareCallback {
            return instance
        }
    }

    /**
     * Java serialization calls this after reading an object, so a deserialized copy is replaced by
     * the shared instance.
     */
    private fun readResolve(): Any {
        return instance
    }


}
