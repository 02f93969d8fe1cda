/*
 * Holds a user's profile as parsed by Gson. Each @SerializedName maps a JSON key onto a property,
 * and any missing key keeps the default set here. The class is open so it can be subclassed, and
 * Serializable so it can be Java-serialized.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class UserEntity : Serializable {

    @SerializedName("age")
    var userAge: Int = 0
    @SerializedName("label")
    var userLabel: Int = 0
    @SerializedName("uid")
    var userId: String = ""

    @SerializedName("nickname")
    var nickName: String = ""

    /**
     * Defaults to 2 rather than 0 when the key is absent.
     */
    @SerializedName("sex")
    var gender = 2

    @SerializedName("avatar")
    var headImg: String = ""
    @SerializedName("aid")
    var targetUserId: String = ""

    @SerializedName("signature")
    var userSignature: String = ""

    @SerializedName("wx")
    var wechatAccount: String = ""

    @SerializedName("mobile")
    var phone:String = ""

    /**
     * Stays null when the JSON has no level object.
     */
    @SerializedName("level")
    var userLevel: UserLvlInfo? = null

    @SerializedName("is_mobile")
    var isBindMobile: Int = 0
    @SerializedName("vip")
    var isVip: Int = 0

    // for select user
    var isSelect: Boolean = true

    @SerializedName("accost")
    var accost:Int = 1  //招呼语

    @SerializedName("voice")
    var voice: String = ""

    @SerializedName("voice_time")
    var voiceTime: String = ""

}
