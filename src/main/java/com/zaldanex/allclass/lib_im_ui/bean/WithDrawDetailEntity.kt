package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.JumpAble

open class WithDrawDetailEntity : JumpAble() {

    /**
     * The codes are not in listed order: 2 is the pool and 3 is the bank card.
     */
    @SerializedName("cash_type")
    var withdrawType = 0 //0:微信提现
    //1:支付宝提现
    //3:银行卡提现
    //2:奖池提现

    @SerializedName("amount")
    var money: String = ""

    /**
     * Defaults to 1 when the server omits status.
     */
    @SerializedName("status")
    var status: Int = 1
    //状态 0=审核中 1=已打款 2=已拒绝3=提现失败4=审核成功等待打款 5=微信提现失败，绑微信 6=用户删除 7=用户注销

    @SerializedName("add_time")
    var time: String = ""

    /**
     * Amounts stay strings, so any arithmetic needs parsing first.
     */
    @SerializedName("cash_gold")
    var withdrawIngot: String = ""//提现的元宝数
}
