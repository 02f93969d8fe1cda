/*
 * Holds one recharge payment option parsed from JSON by Gson; each field takes the value of the
 * key named in its SerializedName annotation.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RechargePayType: Serializable {
    @SerializedName("type")
    var type: Int = 0
    @SerializedName("name")
    var name: String = ""
    @SerializedName("recommend")
    var recommend: Int = 0
    @SerializedName("pay_type")
    var payType: Int = 0
    @SerializedName("discount")
    var discount: Int = 0
}
