/*
 * Holds the gold amount as display text and an unlock status that defaults to 1, not 0.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GoldBoxEntity : Serializable {
    /**
     * 用户显示金币
     */
    @SerializedName("gold")
    var goldNum: String = ""

    /**
     * 解锁状态
     */
    @SerializedName("check")
    var checkStatus = 1
}
