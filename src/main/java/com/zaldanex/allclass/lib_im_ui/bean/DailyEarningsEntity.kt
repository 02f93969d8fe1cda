/*
 * Groups daily earnings records with a description; earningsList stays null when absent, and desc
 * defaults to empty.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DailyEarningsEntity : Serializable {
    /**
     * 收益列表
     */
    @SerializedName("list")
    var earningsList: List<DailyEarningInfo>? = null

    /**
     * 收益描述
     */
    @SerializedName("desc")
    var desc: String? = ""
}
