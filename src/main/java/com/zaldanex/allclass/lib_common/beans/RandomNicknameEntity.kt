/*
 * Gson-mapped serializable nickname record; id stays 0 and nickName and addTime stay empty when
 * the JSON leaves them out.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RandomNicknameEntity : Serializable {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("nickname")
    var nickName: String = ""

    @SerializedName("add_time")
    var addTime: String = ""
}
