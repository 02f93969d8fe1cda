/*
 * Serializable base that the busy, end and call messages extend, carrying version, business ID,
 * room ID and call type.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class VideoCallBaseEntity: Serializable {
    var version = 0

    var businessID: String? = null

    @SerializedName("room_id")
    var roomID = 0

    @SerializedName("call_type")
    var callType = 0
}
