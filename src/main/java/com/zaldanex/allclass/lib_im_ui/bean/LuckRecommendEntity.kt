/*
 * Gson-mapped recommendation payload: an anchor ID, a raw date string and a list of
 * LuckRecommendMaleList users.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LuckRecommendEntity :Serializable{
    @SerializedName("male_list")
    var maleList: MutableList<LuckRecommendMaleList>? = null

    /**
     * 主播ID
     */
    @SerializedName("aid")
    var anchorId: String = ""

    @SerializedName("add_date")
    var time: String = ""
}
