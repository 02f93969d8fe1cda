/*
 * Gson-mapped, Serializable balance, where the coin key fills goldCoin and the gold key fills
 * diamond.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BalanceEntity : Serializable {
    //金币
    @SerializedName("coin")
    var goldCoin: Int = 0

    //钻石
    @SerializedName("gold")
    var diamond: Int = 0

    @SerializedName("vip")
    var vip: Int = 0

    /**
     * end_time stays a raw string.
     */
    @SerializedName("end_time")
    var time: String = ""


}
