package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 票卷数据
 */
class OrderEntity: Serializable {

    /**
     * 余额剩余通话时长（秒）
     */
    @SerializedName("second")
    var balanceTime = 0

    /**
     * 余额订单号
     */
    @SerializedName("orderno")
    var balanceTimeOrderNo: String? = null

    /**
     * 优惠券余额时长（秒）
     */
    @SerializedName("coupon_second")
    var couponTime = 0

    /**
     * 优惠券订单号
     */
    @SerializedName("coupon_orderno")
    var couponTimeOrderNo: String? = null

    /**
     * 是否支持文字回复(1:支持 0:不支持)
     */
    @SerializedName("reply")
    var msgReply = 0

    /**
     * 视频通话的价钱
     */
    @SerializedName("videoprice")
    var videoPrice = 0

    /**
     * 聊天价格
     */
    @SerializedName("consum")
    var chatPrice = 0

    /**
     * 订单状态 2订单已经存在，1订单待处理 0参数错误
     */
    @SerializedName("status")
    var orderStatus = 0

    /**
     * 房间ID
     */
    @SerializedName("roomid")
    var roomId = 0

    /**
     * 提示框
     */
    @SerializedName("tips")
    var tips: String? = null

    /**
     * 解除禁言状态
     */
    @SerializedName("silenced")
    var silenced = 0

}
