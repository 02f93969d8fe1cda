/*
 * Profile verification state as Gson maps it: a status, a submit flag, the avatar and video URLs,
 * and a default-avatar flag.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ImmortalAuthEntity : Serializable {
    @SerializedName("status")
    var status: Int = 0//资料认证情况

    @SerializedName("submit")
    var submitStatus: Int = 0//是否显示提交认证

    @SerializedName("avatar")
    var headUrl: String = ""//头像

    @SerializedName("video")
    var videoUrl: String = ""//视频

    /**
     * An Int flag, and the snake_case property name matches its JSON key.
     */
    @SerializedName("default_avatar")
    var default_avatar: Int = 0//是否为默认头像
}
