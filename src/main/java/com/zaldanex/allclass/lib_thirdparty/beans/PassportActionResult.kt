/*
 * Mutable result record routed by PassportSDK; it defaults to code 0, action -1 and channel 5.
 */
package com.zaldanex.allclass.lib_thirdparty.beans

class PassportActionResult {
    var code: Int = 0
    var token: String? = null
    var wxAuthInfo: WXAuthUserInfo? = null
    var action: Int = -1
    var channel: Int = 5
    var id = ""
    var errorMsg = ""
}
