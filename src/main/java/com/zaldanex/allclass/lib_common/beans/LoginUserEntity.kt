/*
 * Login response mapped by Gson. It carries the access token, ids, profile info, real-name data,
 * youth-mode and privacy flags, and various links. The class has no constructor parameters and
 * every property has an initializer, so a key missing from the JSON keeps the default shown here.
 * For example, payingUser stays 1 and homeShowBanner stays 1.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.helper.*

import java.io.Serializable

class LoginUserEntity : Serializable {
    /**
     * 当前用户登录后的access token
     */
    @SerializedName("token")
    var access_token = ""

    /**
     * Kept as the raw string from the ts key; no parsing is done here.
     */
    @SerializedName("ts")
    var timeStamp = ""

    @SerializedName("uuid")
    var uUID = ""
    @SerializedName("uid")
    var userId = ""
    @SerializedName("ui")
    var homeListStyle = 0

    /**
     * 值为1时 不初始化导航栏
     */
    @SerializedName("invite_switch")
    var inviteSwitch = 0
    @SerializedName("tv")
    var isOpenTVWall = 0
    @SerializedName("isTrue")
    var payingUser = 1

    /**
     * 0全信息已填完 1拍工作室需要上传头像新用户默认no 2兴趣 为0再去判断是否完善女用户3个信息
     */
    @SerializedName("means_status")
    var userInfoComplete = 0

    /**
     * 用户信息
     */
    @SerializedName("info")
    var userInfo: AuthUserEntity? = null

    /**
     * This integer status and the realNameAuth object come from separate keys and are not kept in
     * step here.
     */
    @SerializedName("realname_status")
    var realnameStatus = 0

    /**
     * 获取用户是否实名
     */
    @SerializedName("realnameAuth")
    var realNameAuth: RealnameAuth? = null

    /**
     *  默认新用户弹框开关
     */
    @SerializedName("is_protect")
    var needYouthSwitchDialog = 0

    /**
     * 开启青少年模式的状态
     */
    @SerializedName("protect_status")
    var youthSwitchStatus = 0

    /**
     * 隐私设置的陌生人自动清除时间
     */
    @SerializedName("clear_stranger_time")
    var clear_stranger_time = 0L

    /**
     * 隐私设置的陌生人是否开启自动清除
     */
    @SerializedName("is_clear_stranger")
    var is_clear_stranger = 0

    @SerializedName("bg_color")
    var bg_color = 0

    @SerializedName("user_sig")
    var userSign = ""

    @SerializedName("sex")
    var sexValue = ""
    /**
     * Computed on each read from sexValue: an empty or whitespace-only value gives 2, otherwise
     * parseIntOrZero's result; assigning gender has no effect on what is read.
     */
    var gender: Int = 2
        get() = if (sexValue.isNotEmpty() && sexValue.trim().isNotEmpty()) sexValue.parseIntOrZero() else 2

    @SerializedName("is_show_videochat_btn")
    var isShowVideochatBtn = 0

    /**
     * 任务中心的链接地址
     */
    @SerializedName("task_link")
    var dayWelfareLink = ""

    /**
     * 是否需要上传头像
     */
    @SerializedName("is_avatar")
    var isNeedUploadHeadimg = 0

    /**
     * 是否显示轮播图
     */
    @SerializedName("is_show_banner")
    var homeShowBanner = 1

    /**
     * 邀请链接
     */
    @SerializedName("invite_link")
    var inviteUrl = ""

    /**
     * 用户凭证
     */
    @SerializedName("user_jwt")
    var userJWT = ""

    /**
     * 微信号
     */
    @SerializedName("wx")
    var wechatAccount = ""

    /**
     * 手机号
     */
    @SerializedName("mobile")
    var phone = ""
}
