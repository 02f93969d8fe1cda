/*
 * Response with an error code and message, a count and TodayLuckItem entries; errno starts at -1,
 * so an unset code differs from 0.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TodayLuckEntity:Serializable{
    @SerializedName("errno")
    var errno: Int = -1
    @SerializedName("errmsg")
    var errmsg: String = ""
    @SerializedName("num")
    var num: Int=0
    @SerializedName("list")
    var luckList: MutableList<TodayLuckItem>? =null
}
