/*
 * Extends UserEntity with further user fields that Gson fills by @SerializedName; for example, the
 * JSON key "city" fills userPos, and the fields start at 0, null or empty.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

open class ComUserEntity : UserEntity() {
    @SerializedName("mystery")
    var mysteryMen = 0 //	神秘人

    @SerializedName("tag_name")
    var labelList //	用户标签
            : List<String>? = null

    @SerializedName("online")
    var onlineStatus = "" //	用户是否在线

    @SerializedName("city")
    var userPos = ""

    @SerializedName("state")
    var onlineStatusSearch = ""
}
