package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 心跳卡
 */
class HeartbeatInitBean : Serializable {
    /**
     * 心跳卡主用户签名
     */
    @SerializedName("sign")
    var userSign: String = ""

    /**
     * 心跳卡里主用户头像
     */
    @SerializedName("avatar")
    var userAvatar: String = ""
}
