/*
 * Describes one day of the sign-in list, its signed state, reward, day number and date, with zero,
 * null or empty defaults.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DaySignList : Serializable {
    /**
     * 是否已签到
     */
    @SerializedName("is_sign")
    var isSign = 0

    /**
     * Read from need_sign; defaults to 0.
     */
    @SerializedName("need_sign")
    var needSign = 0

    /**
     * 签到奖励信息
     */
    @SerializedName("prize")
    var prize: PrizeEntity? = null

    /**
     * 签到天数
     */
    @SerializedName("sign_day")
    var signDay = 0

    /**
     * 签到日期
     */
    @SerializedName("sign_date")
    var signDate: String = ""
}
