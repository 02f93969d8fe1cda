/*
 * Viewer record that Gson fills from the annotated JSON keys; being Serializable, it can be passed
 * whole between components.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WhoSeeEntity : Serializable {
    @SerializedName("accost")
    var accost: Int = 0 //是否已打招呼

    /**
     * The property name differs from the JSON key, so only the annotation binds them.
     */
    @SerializedName("is_online")
    var onlineStatus: Int = 0 //是否在线

    @SerializedName("aid")
    var aid: String = "" //UserID

    @SerializedName("avatar")
    var avatar: String = "" //头像

    @SerializedName("nickname")
    var nickname: String = "" //昵称

    @SerializedName("add_time")
    var time: String = "" //查看时间
}
