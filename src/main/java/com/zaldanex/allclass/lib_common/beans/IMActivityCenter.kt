/*
 * Holds an activity's pid and title, which Gson maps from the JSON keys pid and p_title.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class IMActivityCenter : Serializable {
    /**
     * 活动 pid
     */
    @SerializedName(value = "pid")
    var activityPid: String? = ""

    /**
     * 活动标题
     */
    @SerializedName(value = "p_title")
    var activityTitle: String? = ""
}
