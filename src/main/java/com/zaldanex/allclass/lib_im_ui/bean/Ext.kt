/*
 * Holds extra display settings: a color code, description and limit time, all defaulting to zero
 * or empty.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Ext : Serializable {
    /**
     * 文字颜色
     */
    @SerializedName("color")
    var color = 0

    /**
     * 文字描述
     */
    @SerializedName("desc")
    var desc: String = ""

    /**
     * 限制时间
     */
    @SerializedName("limit_time")
    var limitTime = 0
}
