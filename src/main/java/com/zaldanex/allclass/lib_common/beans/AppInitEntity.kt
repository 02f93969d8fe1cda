/*
 * Gson fills these startup settings from snake_case keys into differently named fields; any key
 * missing from the JSON keeps the default shown.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AppInitEntity : Serializable {
    @SerializedName("login_type")
    var oneKeyLoginType :Int = 1
    @SerializedName("login_method")
    var oneKeyLoginMetod :Int = 0

    //是否是大图背景
    @SerializedName("big_img")
    var loginBgCanScroll :Int = 0

    @SerializedName("is_frame")
    var loginPrivacyDlg :Int = 0
    /**
     * Gson reads this from business_id; the property name does not match the key.
     */
    @SerializedName("business_id")
    var neteaseSecretKey:String = ""

    @SerializedName("secret_key")
    var oneKeySecretKey:String = ""

    /**
     * These three strings come from appid, gh_id and pay_path.
     */
    @SerializedName("appid")
    var wechatAppletsAppid: String = ""
    @SerializedName("gh_id")
    var wechatAppletsGhId: String = ""
    @SerializedName("pay_path")
    var wechatAppletsPayPath: String = ""

    @SerializedName("high_quality_name")
    var homeTabName: String = ""
}
