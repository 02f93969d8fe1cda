/*
 * Holds the follow status read from the JSON key status, which stays 0 when absent.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 关注状态
 */
class TargetUserFollowStatus : Serializable {
    @SerializedName("status")
    var followStatus: Int = 0//关注状态
}
