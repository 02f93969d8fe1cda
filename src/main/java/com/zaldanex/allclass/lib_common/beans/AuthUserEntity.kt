/*
 * Extends UserEntity with fields Gson fills from the server's keys, which often differ from the
 * property names. Most flags are Int, not Boolean, and each missing key keeps the default written
 * here.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

class AuthUserEntity : UserEntity() {

    /**
     * Read from is_avatar; 0 unless the server sends another value.
     */
    @SerializedName("is_avatar")
    var isNeedUploadHeadimg: Int = 0

    @SerializedName("is_clear_stranger")
    var is_clear_stranger: Int = 0

    @SerializedName("bg_color")
    var bg_color: Int = 0

    /**
     * A Long, so values past Int range still fit.
     */
    @SerializedName("clear_stranger_time")
    var clear_stranger_time: Long = 0

    @SerializedName("is_show_videochat_btn")
    var isShowVideochatBtn: Int = 0

    //用来标识首页广告展示的标志
    //默认展示
    @SerializedName("is_show_banner")
    var homeShowBanner: Int = 1

    @SerializedName("ui")
    var homeListStyle: Int = 0

    @SerializedName("invite_switch")
    var inviteSwitch: Int = 0

    @SerializedName("uuid")
    var uUID: String = ""

    /**
     * The ts key is read into a String, not a number type.
     */
    @SerializedName("ts")
    var timeStamp: String = ""

    /**
     * The token key lands in access_token.
     */
    @SerializedName("token")
    var access_token: String = ""

    @SerializedName("user_sig")
    var userSign: String = ""

    @SerializedName("birthday")
    var birthday: String = ""

    @SerializedName("prov")
    var province: String = ""

    @SerializedName("city")
    var city: String = ""

    @SerializedName("area")
    var area: String = ""

    @SerializedName("realname_status")
    var realnameStatus: Int = 0

    @SerializedName("task_link")
    var dayWelfareLink: String = ""

    /**
     * Defaults to 1, so a response without isTrue reads as 1.
     */
    @SerializedName("isTrue")
    var payingUser: Int = 1

    @SerializedName("invite_link")
    var inviteUrl: String = ""

    @SerializedName("user_jwt")
    var userJWT: String = ""

    /**
     * Stays null when the realnameAuth key is absent.
     */
    @SerializedName("realnameAuth")
    var realNameAuth: RealnameAuth? = null

    /**
     * Nullable list from tag_name; null when absent.
     */
    @SerializedName("tag_name")
    var labelList: List<String>? = null

    @SerializedName("is_protect")
    var needYouthSwitchDialog: Int = 0

    @SerializedName("protect_status")
    var youthSwitchStatus: Int = 0

    @SerializedName("means_status")
    var userInfoComplete: Int = 0
    @SerializedName("tv")
    var isOpenTVWall: Int = 0

    /** 1 shows the app in grey, as on days of mourning. */
    @SerializedName("gray_mode")
    var grayMode: Int = 0
}
