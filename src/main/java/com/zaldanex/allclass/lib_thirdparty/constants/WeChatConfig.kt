/*
 * Compile-time constants for WeChat OAuth and QQ; WeChatLogin posts its token and user-info
 * requests to the two URLs here.
 */
package com.zaldanex.allclass.lib_thirdparty.constants

class WeChatConfig {
    companion object {
        const val wxAppId = "YOUR_WECHAT_APP_ID"
        const val wxAppSecret = "YOUR_WECHAT_APP_SECRET"
        const val accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?"
        const val userInfoUrl = "https://api.weixin.qq.com/sns/userinfo"


        const val qqAppId = "YOUR_QQ_APP_ID"
        const val qqAppKey = "YOUR_QQ_APP_KEY"

    }
}
