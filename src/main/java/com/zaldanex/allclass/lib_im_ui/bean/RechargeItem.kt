/*
 * Holds one recharge option. Apart from the integer pid, every field is a display string taken
 * as-is from JSON, so amounts and discounts are not parsed as numbers here. A field whose key is
 * absent stays an empty string.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RechargeItem: Serializable {
    /**
     * id
     */
    @SerializedName("pid")
    var pid: Int = 0

    /**
     * 赠送金币
     */
    @SerializedName("gold")
    var gold: String = ""

    /**
     * 充值文本
     */
    @SerializedName("coin")
    var coin: String = ""

    /**
     * 充值金额
     */
    @SerializedName("order_amount")
    var amount: String = ""

    /**
     * 优惠信息
     */
    @SerializedName("msg")
    var discountMessage: String = ""

    /**
     * 折扣优惠
     */
    @SerializedName("discount_amount")
    var discountAmount: String = ""

    /**
     * 钻石赠送描述
     */
    @SerializedName("gold_msg")
    var diamondNum = ""

}
