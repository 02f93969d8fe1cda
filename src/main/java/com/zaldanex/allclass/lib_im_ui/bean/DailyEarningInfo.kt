/*
 * Holds one daily earnings record filled from JSON by Gson, with every field defaulting to an
 * empty string.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.JumpAble

/**
 * Open and derived from JumpAble, so a record can be subclassed and carries whatever that base
 * class adds.
 */
open class DailyEarningInfo : JumpAble() {
    /**
     * 用户ID
     */
    @SerializedName("uid")
    var uid: String = ""

    /**
     * 用户昵称
     */
    @SerializedName("nickname")
    var nickName: String = ""

    /**
     * 总金额
     */
    @SerializedName("total_price")
    var totalPrice: String = ""

    /**
     * 时间
     */
    @SerializedName("add_time")
    var time: String = ""

    /**
     * 明细
     */
    @SerializedName("item")
    var item: String = ""
}
