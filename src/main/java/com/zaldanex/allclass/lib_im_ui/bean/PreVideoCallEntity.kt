/*
 * Holds pre-call data: coupon call time in seconds, a tip text, and the video price as a nullable
 * string rather than a number.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PreVideoCallEntity: Serializable {

    /**
     * 优惠券余额时长（秒）
     */
    @SerializedName("coupon_second")
    var couponTime: Int = 0

    /**
     * 视频通话的价钱
     */
    @SerializedName("videoprice")
    var videoPrice: String? = null

    /**
     * 提示
     */
    @SerializedName("tips")
    var tips: String? = null


}
