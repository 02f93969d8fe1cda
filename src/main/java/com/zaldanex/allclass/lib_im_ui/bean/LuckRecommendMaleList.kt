/*
 * Gson-mapped user entry in LuckRecommendEntity.maleList; every field keeps its zero or empty
 * default when its key is missing.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LuckRecommendMaleList : Serializable {

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("nickname")
    var nickname: String = ""

    @SerializedName("avatar")
    var avatar: String = ""

    @SerializedName("uid")
    var userId: String = ""

}
