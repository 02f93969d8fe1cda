/*
 * Token and profile fields carried in PassportActionResult.wxAuthInfo; all are nullable strings
 * except sex, an Int defaulting to 0.
 */
package com.zaldanex.allclass.lib_thirdparty.beans

data class WXAuthUserInfo(
    var access_token: String? = null,
    var refresh_token: String? = null,
    var openid: String? = null,
    var unionid: String? = null,
    var nickname: String? = null,
    var city: String? = null,
    var headimgurl: String? = null,
    var province: String? = null,
    var sex: Int = 0
)
