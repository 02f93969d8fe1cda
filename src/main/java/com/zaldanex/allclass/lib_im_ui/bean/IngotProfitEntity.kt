/*
 * Earnings and withdrawal data as Gson maps it: ingot and diamond balances, conversion ratio and
 * rules, minimum withdrawal, withdrawable and restricted amounts, and a withdraw flag.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class IngotProfitEntity : Serializable {

    /**
     * Balances and the ratio arrive as Strings, so any arithmetic must parse them first, while the
     * cash amounts are Floats.
     */
    @SerializedName("base_income_balance")
    var ingotBalance: String = ""//	猴币余额

    @SerializedName("gold")
    var diamondBalance: String = ""//	钻石余额

    @SerializedName("config")
    var convertRatio: String = ""//钻石兑换比例

    @SerializedName("content")
    var convertContent: String = ""//钻石兑换规则

    /**
     * Read from minDia, the only camelCase key in this class.
     */
    @SerializedName("minDia")
    var minIngotNum: Int = 0//最低提现金额

    @SerializedName("cash_amount")
    var cashAmount: Float = 0f//	可提现

    @SerializedName("restrict_cash_amount")
    var restrictCashAmount: Float = 0f//限制提现余额

    @SerializedName("cash_status")
    var cashStatus: Int = 0//当前是否可提现

}
