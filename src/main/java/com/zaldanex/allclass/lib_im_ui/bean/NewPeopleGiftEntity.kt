/*
 * Gson-mapped gift payload with a status flag, two counts and a notice text. It renames coupon_num
 * to videoTicketNum and coin_num to goldCoinNum, and missing keys keep zero or empty defaults.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class NewPeopleGiftEntity : Serializable {

    /**
     * status 是否可领取
     */
    @SerializedName("status")
    var status: Int = 0

    /**
     * coupon_num 视频券数量
     */
    @SerializedName("coupon_num")
    var videoTicketNum: Int = 0

    /**
     * coin_num 金币数量
     */
    @SerializedName("coin_num")
    var goldCoinNum: Int = 0

    /**
     * notice 新人礼说明，标题
     */
    @SerializedName("notice")
    var notice: String = ""

}
