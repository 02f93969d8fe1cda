/*
 * Holds the sign-in popup flag and the per-day sign-in entries; isLayer defaults to 0 and signList
 * to null.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DaySignEntity : Serializable {
    /**
     * 是否弹层
     */
    @SerializedName("is_layer")
    var isLayer: Int = 0

    /**
     * 签到列表
     */
    @SerializedName("list")
    var signList: List<DaySignList>? = null
}
