package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 礼物首页数据实体
 */
class GiftEntity : Serializable {
    /**
     * 礼物列表
     */
    @SerializedName("gifs")
    var giftList: List<GiftCellEntity>? = null

    /**
     * 金币类型礼物
     */
    @SerializedName("gold")
    var giftGoldEntity: GiftGoldEntity? = null

    /**
     * 额外礼物列表
     */
    @SerializedName("other")
    var advanceGiftList: List<GiftCellEntity>? = null
}
