/*
 * Wraps the match-history response, and Gson fills the list from the log key.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class HeartbeatRecordEntity : Serializable {
    /**
     * Null when log is absent, which is not the same as an empty list.
     */
    @SerializedName("log")
    var matchingList: List<HeartbeatRecordLog>? = null//匹配记录
}
