/*
 * Models one diamond bill transaction; the constructor argument seeds month, and itemType defaults
 * to 1.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 钻石账单
 */

class DiamondBillInfo (titleMonth:String):Serializable{
    /**
     * No-argument constructor so Gson can create instances; month starts empty.
     */
    constructor():this("")
    /**
     * 年月
     */
    @SerializedName("month")
    var month:String=""
    /**
     * 交易金额
     */
    @SerializedName("num")
    var num: String = ""

    /**
     * 交易类型
     */
    @SerializedName("r_name")
    var name: String = ""
    @SerializedName("goods_type")
    var type: String = ""

    /**
     * 交易时间
     */
    @SerializedName("add_time")
    var time: String = ""

    /**
     * Runs after the month initializer above, so titleMonth replaces the empty default; a JSON
     * month is applied later by Gson.
     */
    init{
        month=titleMonth
    }
    //列表项类型标记，默认为1
    var itemType:Int=1


}
