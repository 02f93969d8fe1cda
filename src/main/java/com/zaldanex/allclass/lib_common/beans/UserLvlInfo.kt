/*
 * Holds the level data read from a user's level key. The fields are vals with no setters here, so
 * they get their values from Gson parsing or keep the declared defaults.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 用户等级信息
 */
class UserLvlInfo : Serializable {
    @SerializedName("type")
    val lvlType: Int = 0

    @SerializedName("lv")
    val userLvl: Int = 0
    @SerializedName("add_time")
    val addTime: String? = null
    @SerializedName("min_gold")
    val minGold: Int = 0
    @SerializedName("max_gold")
    val maxGold: Int = 0
}
