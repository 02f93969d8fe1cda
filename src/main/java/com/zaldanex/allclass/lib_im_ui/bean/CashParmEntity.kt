/*
 * Gson-mapped, Serializable withdrawal settings, covering balance, limits, fee rate, rule text and
 * link, and the payee's account, name, phone and ID number.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every value here, amounts and fee rate included, is a string; cardNumber defaults to "0" and the
 * rest to empty.
 */
class CashParmEntity : Serializable {

    //余额
    @SerializedName("balance")
    var ingotBalance: String = ""

    //提钻最小限制
    @SerializedName("cash_min")
    var withdrawMin: String = ""

    //提钻最大限制
    @SerializedName("cash_max")
    var withdrawMax: String = ""

    //手续费比例
    @SerializedName("tax_rate")
    var taxRate: String = ""

    //规则
    @SerializedName("rule")
    var rule: String = ""

    //规则h5
    @SerializedName("cash_rule_link")
    var ruleUrl: String = ""

    //收款账号
    @SerializedName("card_no")
    var cardNumber: String = "0"

    //姓名
    @SerializedName("realname")
    var realName: String = ""

    //电话
    @SerializedName("mobile")
    var mobile: String = ""

    //身份证
    @SerializedName("id_card")
    var identityCard: String = ""

}
