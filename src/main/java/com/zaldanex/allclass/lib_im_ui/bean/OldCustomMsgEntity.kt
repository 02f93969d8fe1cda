package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 老版本自定义消息数据实体
 */
open class OldCustomMsgEntity: Serializable {

    /**
     * 业务ID
     */
    @SerializedName("businessID")
    var oldBusinessID = "text_link"

    /**
     * 消息类型
     */
    @SerializedName("type")
    var oldType: String = ""

    /**
     * 多条消息合并展示时的模板字段
     */
    @SerializedName("text_ext")
    var textExt: String? = null

    /**
     * 链接
     */
    @SerializedName("link")
    var oldLink = "https://cloud.tencent.com/document/product/269/3794"

    /**
     * 主要是系统消息提醒的
     */
    @SerializedName("nickname")
    var oldNickName: String? = null

    /**
     * 头像
     */
    @SerializedName("avatar")
    var oldAvatar: String? = null

    /**
     * 礼物等业务逻辑中使用
     */
    @SerializedName("id")
    var oldId: String? = null

    /**
     * 礼物txt（礼物名称）
     */
    @SerializedName("text")
    var oldText: String? = null

    /**
     * 礼物url
     */
    @SerializedName("url")
    var oldUrl: String? = null

    /**
     * 礼物video（礼物视频）
     */
    @SerializedName("video")
    var oldVideo: String? = null

    /**
     * 礼物图标（礼物图标）
     */
    @SerializedName("image")
    var oldImage: String? = null

    /**
     * 礼物数量（礼物数量）
     */
    @SerializedName("num")
    var oldNum: Int = 0

    /**
     * 礼物id（礼物id）
     */
    @SerializedName("gift_id")
    var giftId: Int = 0

    /**
     * 礼物发送者用户ID
     */
    @SerializedName("gift_sender")
    var giftSenderUserId: String = ""

    /**
     * 礼物名字
     */
    @SerializedName("gift_name")
    var oldGiftName = ""

    /**
     * 礼物发送类型
     */
    @SerializedName("fasongtype")
    var oldFasongType: String? = null

    /**
     * 服务端返回其他数据组装成字符串（一般格式为：text=;nickname=;）
     */
    @SerializedName("CommonInfoExtra")
    var oldCommonInfoExtra: String = ""

    /**
     * app通过这个数据做统一解析
     */
    var data: String? = null

    /**
     * 发送消息的version，代表内容的版本
     */
    @SerializedName("version")
    var oldVersion = 0

    /**
     * 用户送的优惠券礼物名称
     */
    @SerializedName("coupon_gift_Nickname")
    var oldCouponGiftNickname: String? = null

    /**
     * 用户送的优惠券礼物头像
     */
    @SerializedName("coupon_gift_avatar")
    var oldCouponGiftAvatar: String? = null

    /**
     * 用户送的优惠券礼物图标
     */
    @SerializedName("coupon_gift_Imag")
    var oldCouponGiftImage: String? = null

    /**
     * 用户送的优惠券礼物数
     */
    @SerializedName("coupon_gift_INum")
    var oldCouponGiftNum = 0

    /**
     * 用户送的优惠券时长
     */
    @SerializedName("coupon_second")
    var oldCouponSecond = 0

    /**
     * 用户送的优惠券订单号
     */
    @SerializedName("coupon_orderon")
    var oldCouponOrderon: String? = null

    /**
     * 解除禁言状态
     */
    @SerializedName("silenced")
    var bannedStatus = 0

    /**
     * 时长（秒）
     */
    @SerializedName("Second")
    var oldSecond = 0

    /**
     * 订单号
     */
    @SerializedName("orderno")
    var oldOrderno: String? = null


    /**
     * 用来判断是否为语音视频通话消息
     */
    var actionType = 0

    /**
     * 音视频邀请返回呼叫状态（同时也兼容通话结束后显示的内容）
     */
    var avCallInfo: VideoCallEntity? = null

}
