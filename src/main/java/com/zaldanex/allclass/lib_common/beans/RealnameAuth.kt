/*
 * Serializable real-name record that Gson reads from the JSON keys status, realname, idcard,
 * mobile and gname.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RealnameAuth : Serializable {
    // 是否实名认证，0表示未认证，1表示认证中，2表示已认证，3表示认证失败
    @SerializedName("status")
    var curStatus: Int = 0
        /**
         * With a private setter, other code can only read curStatus; Gson fills it by writing the
         * field directly.
         */
        private set

    @SerializedName("realname")
    var nickName: String? = null // 真实姓名

    @SerializedName("idcard")
    var idCard: String? = null // 真实证件号

    @SerializedName("mobile")
    var mobilePhone: String? = null // 绑定手机号

    @SerializedName("gname")
    var gName: String? = null // 谷歌账户

}
