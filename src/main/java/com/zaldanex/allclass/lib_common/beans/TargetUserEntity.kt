/*
 * Holds another user's profile as Gson reads it from JSON, with each field bound to its server key
 * through @SerializedName. The class has a no-arg constructor, so any key missing from the
 * response leaves that field at its declared default rather than null.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 用户属性
 */
class TargetUserEntity : Serializable {
    @SerializedName("uid")
    var userId: String = ""//用户ID

    @SerializedName("avatar")
    var targetUserHeadImg: String = ""//头像

    @SerializedName("nickname")
    var targetUserNickname: String = ""//姓名
    @SerializedName("image")
    var targetUserDetailBg: String = ""//背景图


    /**
     * Gender code; it stays 2 when the response has no sex key.
     */
    @SerializedName("sex")
    var targetUserGender: Int = 2//性别

    @SerializedName("age")
    var targetUserAge: Int = 0//年龄

    @SerializedName("birthday")
    var targetUserBirthday: String = ""//生日

    @SerializedName("label")
    var targetUserLabel: Int = 0//个人标签

    @SerializedName("signature")
    var targetUserSignature: String = ""//个性签名

    @SerializedName("voice")
    var targetUserVoice: String = ""//用户声音

    @SerializedName("user_sig")
    var targetUserSig: String = ""//签名

    @SerializedName("aid")
    var targetUserAid: String = ""


    @SerializedName("vip")
    var targetUserVip: Int = 0//是否是会员

    /**
     * Filled from the videoNum key and kept as a string, not a number.
     */
    @SerializedName("videoNum")
    var targetUserVideoPrice: String = ""//视频通话价格

    /**
     * Nested level object; null when the key is missing or null.
     */
    @SerializedName("level")
    var userLevel: UserLvlInfo? = null//用户等级
    @SerializedName("avatar_auth")
    var targetUserAvatarAuth: Int = 0//是否认证形象
    /**
     * Null rather than an empty list when the tag_name key is absent.
     */
    @SerializedName("tag_name")
    var targetUserTagName: List<String>? = null//用户技能标签

    @SerializedName("ban_status")
    var violateStatus: Int = 0//用户状态 正常还是封禁

    @SerializedName("accost")
    var accost: Int = 0//是否开启打招呼


}
