/*
 * Serializable per-user record that Gson fills from JSON keys such as uid, nickname and
 * audio_signature; each field keeps its empty-string or zero default when its key is absent.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The accost, auth and realman flags are integers, not booleans, so any nonzero value the server
 * sends is kept as is.
 */
class ListningCardItem: Serializable {

    /**
     * uid 用户UID
     */
    @SerializedName("uid")
    var userId: String=""

    /**
     * 是否设置打招呼
     */
    @SerializedName("accost")
    var accost: Int=0

    /**
     * age 用户年龄
     */
    @SerializedName("age")
    var age: Int=0

    /**
     * avatar 用户头像
     */
    @SerializedName("avatar")
    var avatar: String=""

    /**
     * 是否认证
     */
    @SerializedName("auth")
    var auth: Int=0


    /**
     * nickname 用户昵称
     */
    @SerializedName("nickname")
    var nickName: String=""

    /**
     * 用户是否是真人主播
     */
    @SerializedName("realman")
    var realman:Int=0

    /**
     * audio_signature 语音签名
     */
    @SerializedName("audio_signature")
    var audio_signature: String=""

}
