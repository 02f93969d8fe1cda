/*
 * Serializable pay order passed to PayManager.sendWechatPayRequest; Gson reads and writes
 * packageValue under the JSON key "package".
 */
package com.zaldanex.allclass.lib_thirdparty.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WechatPayOrder: Serializable {
    var appid = ""
    var partnerid = ""
    var prepayid = ""
    @SerializedName("package")
    var packageValue = ""
    var noncestr = ""
    var timestamp = ""
    var sign = ""
}
