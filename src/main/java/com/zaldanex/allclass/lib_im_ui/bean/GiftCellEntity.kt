/*
 * Describes one gift in the gift list: id, picture, effect video, name, price, type and weight,
 * each filled by Gson from its annotated key.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 礼物铺
 */
class GiftCellEntity : Serializable {
    /**
     * A Long, unlike the Int price and weight fields; defaults to 0 when gid is missing.
     */
    @SerializedName("gid")
    var giftID:Long=0//礼物ID
    /**
     * 照片地址
     */
    @SerializedName("g_picture")
    var giftPicture: String = ""

    /**
     * 特效地址
     */
    @SerializedName("g_video")
    var giftVideo: String = ""

    /**
     * 礼物名称
     */
    @SerializedName("g_name")
    var giftName: String = ""

    /**
     * 礼物价格
     */
    @SerializedName("g_price")
    var giftPrice = 0

    /**
     * 礼物类型
     */
    @SerializedName("type")
    var giftLuckType = 0

    /**
     * 权重
     */
    @SerializedName("order_weight")
    var giftWeight = 0
}
