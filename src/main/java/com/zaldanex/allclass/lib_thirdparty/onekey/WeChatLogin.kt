/*
 * Runs WeChat OAuth login in stages. startLogin sends a SendAuth request through the WeChat SDK,
 * and requestAccessToken posts the returned code to accessTokenUrl. AccessTokenCallback parses
 * that reply and calls requestUserInfo, which posts the token and openid to userInfoUrl for
 * UserInfoCallback to handle. Outcomes after startLogin reach
 * PassportSDK.instance.onPassportActionResult as a PassportActionResult with action 2 and channel
 * 5. Failures carry code -1 and an errorMsg holding either the default_error text or WeChat's raw
 * JSON; success carries the merged profile in wxAuthInfo.
 */
package com.zaldanex.allclass.lib_thirdparty.onekey

import android.content.Context
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.utils.CommonUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.PayConfig
import com.zaldanex.allclass.lib_thirdparty.R
import com.zaldanex.allclass.lib_thirdparty.beans.PassportActionResult
import com.zaldanex.allclass.lib_thirdparty.beans.WXAuthUserInfo
import com.zaldanex.allclass.lib_thirdparty.constants.WeChatConfig
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

object WeChatLogin {
    /**
     * Starts from an empty FormBody so that a null map still yields a body; otherwise it adds one
     * field per entry, in the map's iteration order.
     */
    private fun buildForm(map: Map<String, String>?): RequestBody? {
        var formBody: RequestBody?
        formBody = FormBody.Builder().build()

        if (null != map) {
            val builder: FormBody.Builder = FormBody.Builder()
            for (p in map!!.entries) {
                builder.add(p.key?.toString() ?: "", p.value?.toString() ?: "")
            }
            formBody = builder.build()
        }
        return formBody
    }

    fun requestAccessToken(token: String) {
        val mOkHttpClient = OkHttpClient()
        val map: MutableMap<String, String>? = HashMap()

        // The credentials come from skinHelper, not WeChatConfig. The token parameter is sent as
        // the authorization code, and grant_type is fixed for that exchange.
        map!!["appid"] = AppGlobals.skinHelper.wechatAppId
        map["secret"] = AppGlobals.skinHelper.wechatAppSecret
        map["code"] = token
        map["grant_type"] = "authorization_code"

        val formBody: RequestBody? =buildForm(map)
        if (null == formBody) {
            val actionResult=PassportActionResult()
            actionResult.action=2
            actionResult.channel=5
            actionResult.code=-1
            actionResult.errorMsg=AppGlobals.appContext.getString(R.string.default_error)
            PassportSDK.instance.onPassportActionResult(actionResult)
        } else {
            // enqueue returns at once, and AccessTokenCallback runs later on an OkHttp worker
            // thread, so results reach PassportSDK off the main thread.
            val request: Request=Request.Builder().url(WeChatConfig.accessTokenUrl).post(formBody).build()
            mOkHttpClient.newCall(request).enqueue(AccessTokenCallback())
        }
    }


    class AccessTokenCallback : Callback {
        /**
         * A network failure reports code -1 with the default_error text.
         */
        override fun onFailure(call: Call, e: IOException) {
            val actionResult=PassportActionResult()
            actionResult.action=2
            actionResult.channel=5
            actionResult.code=-1
            actionResult.errorMsg=AppGlobals.appContext.getString(R.string.default_error)
            PassportSDK.instance.onPassportActionResult(actionResult)
        }

        override fun onResponse(call: Call, response: Response) {
            try {
                // A null or non-JSON body throws here and falls into the catch below.
                val json= JSONObject(response.body()?.string())
                // An error is recognized by the text errcode anywhere in the serialized JSON, and
                // that whole JSON becomes errorMsg.
                if(json.toString().contains("errcode")){
                    val actionResult=PassportActionResult()
                    actionResult.action=2
                    actionResult.channel=5
                    actionResult.code=-1
                    actionResult.errorMsg=json.toString()
                    PassportSDK.instance.onPassportActionResult(actionResult)
                }else{
                    val gson=Gson()
                    val info=gson.fromJson(json.toString(),WXAuthUserInfo::class.java)
                    // 成功
                    requestUserInfo(info)
                }
            } catch (e: Exception) {
                val actionResult=PassportActionResult()
                actionResult.action=2
                actionResult.channel=5
                actionResult.code=-1
                actionResult.errorMsg=AppGlobals.appContext.getString(R.string.default_error)
                PassportSDK.instance.onPassportActionResult(actionResult)
            }

        }

    }

    /**
     * A null token or openid becomes an empty string, so the request is still sent and any error
     * comes back in the response.
     */
    fun requestUserInfo(authInfo: WXAuthUserInfo) {
        val mOkHttpClient = OkHttpClient()
        val map: MutableMap<String, String>? = HashMap()
        map!!["access_token"] = authInfo.access_token?:""
        map["openid"] = authInfo.openid?:""
        map["lang"] = "zh_CN"
        val formBody: RequestBody? = buildForm(map)

        if (null == formBody) {
            val actionResult=PassportActionResult()
            actionResult.action=2
            actionResult.channel=5
            actionResult.code=-1
            PassportSDK.instance.onPassportActionResult(actionResult)
        } else {
            val request: Request = Request.Builder().url(WeChatConfig.userInfoUrl).post(formBody).build()
            mOkHttpClient.newCall(request).enqueue(UserInfoCallback(authInfo))
        }
    }



    /**
     * Keeps the first stage's authInfo so that its credentials can be merged into the profile.
     */
    class UserInfoCallback(private val authInfo:WXAuthUserInfo) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            val actionResult=PassportActionResult()
            actionResult.action=2
            actionResult.channel=5
            actionResult.code=-1
            actionResult.errorMsg=AppGlobals.appContext.getString(R.string.default_error)
            PassportSDK.instance.onPassportActionResult(actionResult)
        }

        override fun onResponse(call: Call, response: Response) {
            try {
                val json= JSONObject(response.body()?.string())

                if(json.toString().contains("errcode")){
                    val actionResult=PassportActionResult()
                    actionResult.action=2
                    actionResult.channel=5
                    actionResult.code=-1
                    actionResult.errorMsg= json.toString()
                    PassportSDK.instance.onPassportActionResult(actionResult)
                }else{
                    val gson=Gson()
                    // Gson fills the profile first; the four credential fields are then
                    // overwritten from authInfo, so wxAuthInfo carries both the profile and the
                    // tokens.
                    val info=gson.fromJson<WXAuthUserInfo>(json.toString(),WXAuthUserInfo::class.java)
                    info.access_token=authInfo.access_token
                    info.openid=authInfo.openid
                    info.unionid=authInfo.unionid
                    info.refresh_token=authInfo.refresh_token
                    // code stays at PassportActionResult's default here, and that is what sets
                    // success apart from the -1 failures.
                    val actionResult=PassportActionResult()
                    actionResult.action=2
                    actionResult.channel=5
                    actionResult.wxAuthInfo=info
                    PassportSDK.instance.onPassportActionResult(actionResult)
                }
            } catch (e: Exception) {
                val actionResult=PassportActionResult()
                actionResult.action=2
                actionResult.channel=5
                actionResult.code=-1
                actionResult.errorMsg=AppGlobals.appContext.getString(R.string.default_error)
                PassportSDK.instance.onPassportActionResult(actionResult)
            }
        }

    }

    /**
     * This only sends the auth request; the code comes back outside this object and must be passed
     * to requestAccessToken. config.wechatAppID must name the same app as skinHelper.wechatAppId
     * for that exchange to work.
     */
    fun startLogin(context: Context, config: PayConfig) {
        // If WeChat is not installed, only a toast is shown and no PassportActionResult is posted.
        if (!CommonUtils.isWeChatInstalled(AppGlobals.appContext)) { //微信未安装
            ToastUtils.showToastRes(R.string.error_login_wechat_nointall)
            return
        }
        val api: IWXAPI? = WXAPIFactory.createWXAPI(context, config.wechatAppID, true)
        // A null api ends the call without any feedback.
        if (api != null) {
            api.registerApp(config.wechatAppID)
            val req = SendAuth.Req()
            // The snsapi_userinfo scope is required for the later userinfo request to succeed.
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            api.sendReq(req)
        }
    }
}
