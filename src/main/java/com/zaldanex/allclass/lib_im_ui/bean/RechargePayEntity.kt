/*
 * Holds the recharge page payload: payment types, recharge options, VIP options and purchase
 * broadcast lines, together with the user's balances and flags. The three option lists and the
 * broadcast list stay null when their keys are absent, so readers must check for null as well as
 * emptiness. Flags such as vip, is_bind and show_exchange are integers, not booleans.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * unfold uses 0 for expanded and 1 for collapsed, so the zero default means expanded. The diamond
 * balance is an integer, while user_integrals arrives as a string.
 */
class RechargePayEntity: Serializable {
    /**
     * 支付方式列表
     */
    @SerializedName("pay_types")
    var payTypes: List<RechargePayType>? = null

    /**
     * 充值列表
     */
    @SerializedName("list")
    var payItemList: List<RechargeItem>? = null

    /**
     * 商城购买记录列表
     */
    @SerializedName("broadcast")
    var buyRecordList:  List<String>? = null

    /**
     * 默认选中ID
     */
    @SerializedName("selected")
    var itemSelected = 0

    /**
     * 现有金币
     */
    @SerializedName("coin")
    var goldBalance = 0

    /**
     * 是否是vip
     */
    @SerializedName("vip")
    var isVip = 0

    /**
     * 是否绑定手机号
     */
    @SerializedName("is_bind")
    var isPhoneBind = 0

    /**
     * vip到期时间
     */
    @SerializedName("end_time")
    var vipExpireTime = ""

    /**
     * 充值信息（新老用户充值提示信息）
     */
    @SerializedName("notice")
    var notice = ""

    /**
     * vip充值列表
     */
    @SerializedName("vip_list")
    var payVipItemList: List<VipItem>? = null

    /**
     * 钻石余额
     */
    @SerializedName("balance")
    var diamondBalance = 0

    /**
     * 是否展开VIP充值列表(0展开 1关闭)
     */
    @SerializedName("unfold")
    var unfold  = 0

    /**
     * 是否支持钻石兑换
     */
    @SerializedName("show_exchange")
    var show_exchange  = 0

    /**
     * 可使用钻石数量
     */
    @SerializedName("user_integrals")
    var user_integrals  = ""

}
