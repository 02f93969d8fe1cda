/*
 * Data for a user's own home page, parsed by Gson from one JSON object: status flags, invite and
 * level links, nested user and real-name auth objects, coin and gold balances, follower counts and
 * profit figures. Many Kotlin names differ from their keys, so a field can be renamed freely, but
 * its SerializedName string must still match the server key.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.beans.AuthUserEntity
import com.zaldanex.allclass.lib_common.beans.RealnameAuth
import java.io.Serializable

class UserHomePageEntity : Serializable {
    @SerializedName("is_receive")
    var bShowAward: Int = 0

    @SerializedName("invite_status")
    var inviteStatus: Int = 0

    @SerializedName("bind_status")
    var bindStatus: Int = 0

    @SerializedName("level_status")
    var levelStatus: Int = 0

    @SerializedName("level_link")
    var levelUrl: String? = ""

    @SerializedName("new_invite_link")
    var inviteUrl: String? = ""

    /**
     * Nested user profile; it stays null when the userinfo key is missing.
     */
    @SerializedName("userinfo")
    var userInfo: AuthUserEntity? = null

    @SerializedName("coin")
    var usercoin: Int = 0

    @SerializedName("gold")
    var userGold: Int = 0

    /**
     * The VIP end time is kept as the string received.
     */
    @SerializedName("vip_end_time")
    var vipEndtime: String = ""

    @SerializedName("vip")
    var isVip: Int = 0

    @SerializedName("fanscount")
    var fansCount: Int = 0

    @SerializedName("followcount")
    var followCount: Int = 0

    @SerializedName("miyoucount")
    var miyouCount: Int = 0

    @SerializedName("realman")
    var realCertify: Int = 0

    @SerializedName("realnameAuth")
    var realNameAuth: RealnameAuth? = null

    /**
     * Profit figures are strings, so they must be parsed before any arithmetic.
     */
    @SerializedName("today_profit")
    var todayProfit: String? = ""

    /**
     * The key keeps the spelling yestoday_profit; correcting it here would stop this value from
     * being read.
     */
    @SerializedName("yestoday_profit")
    var yesterdayProfit: String? = ""

    @SerializedName("month_profit")
    var monthProfit: String? = ""

    @SerializedName("base_income_balance")
    var ingotBalance: String? = ""  //元宝余额

    @SerializedName("mobile")
    var userPhone: String?=""

    @SerializedName("cash_status")
    var cashStatus: String? =""

    @SerializedName("audio_signature")
    var audioSignature: String? = ""

    @SerializedName("chatprice_link")
    var chatPriceUrl: String? = ""
}
