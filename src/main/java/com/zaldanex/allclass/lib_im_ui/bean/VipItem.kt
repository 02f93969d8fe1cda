/*
 * Purchasable VIP item: product ID, counts, order amount, discount text and amount, description,
 * goods type, extra Ext data and an activity message.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VipItem : Serializable{
    @SerializedName("pid")
    var pid = 0
    @SerializedName("num")
    var num = 0
    @SerializedName("order_amount")
    var amount = 0
    @SerializedName("msg")
    var discountMessage = ""
    /**
     * A String, while order_amount is an Int.
     */
    @SerializedName("discount_amount")
    var discountAmount = ""
    @SerializedName("goods_num")
    var goodsNum = 0
    @SerializedName("order_desc")
    var orderDesc = ""
    @SerializedName("goods_type")
    var goodsTppe = ""
    @SerializedName("ext")
    var ext: Ext? = null

    @SerializedName("act_msg")
    var actMsg = ""
}
