/*
 * One user entry in the TodayLuckEntity list, carrying profile data such as photo, nickname, age,
 * city and a voice clip; every String field defaults to empty rather than null.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TodayLuckItem: Serializable {
    @SerializedName("uid")
    var userId: String = ""
    @SerializedName("photo")
    var photo: String = ""
    @SerializedName("nickname")
    var nickName: String = ""
    /**
     * Online state arrives as a string, not as an Int flag.
     */
    @SerializedName("online")
    var onlineStatus: String = ""
    @SerializedName("auth")
    var auth: Int = 0
    @SerializedName("realman")
    var realman: Int = 0
    @SerializedName("age")
    var age: Int = 0
    @SerializedName("city")
    var city: String = ""
    @SerializedName("signature")
    var signature: String = ""
    @SerializedName("voice")
    var voice:String=""
    /**
     * Voice duration is kept as the string received.
     */
    @SerializedName("voice_time")
    var voice_time:String=""
}
