/*
 * Gson-mapped, Serializable video call pricing with coupon seconds, a video string and the
 * chatprice value as an Int.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CallVideoPriceEntity : Serializable {

    @SerializedName("coupon_second")
    var couponSecond: Int = 0

    @SerializedName("video")
    var video: String = ""

    @SerializedName("chatprice")
    var chatPrice: Int = 0

}
