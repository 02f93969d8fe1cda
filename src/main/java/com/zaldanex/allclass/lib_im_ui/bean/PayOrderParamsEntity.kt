/*
 * Holds mini-program payment parameters and return-jump settings read from JSON keys such as
 * appid, pay_path and jumptype. Every field is non-null and keeps its empty-string or zero default
 * when its key is absent.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PayOrderParamsEntity: Serializable {

    /**
     * 小程序appid
     */
    @SerializedName("appid")
    var WXAppletsAppId: String = ""

    /**
     * 小程序原始id
     */
    @SerializedName("gh_id")
    var WXAppletsGhId: String = ""

    /**
     * 小程序路径
     */
    @SerializedName("pay_path")
    var WXAppletsPayPath: String = ""

    /**
     * 回跳方式(1:回跳app 0:充值失败再回跳app)
     */
    @SerializedName("jumptype")
    var jumpType: Int = 0

    /**
     * 需要跳转的地址
     */
    @SerializedName("jumpurl")
    var jumpUrl: String = ""

}
