package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 金币类型的礼物
 */
class GiftGoldEntity : Serializable {
    /**
     * 用户金币余额
     */
    @SerializedName("gold")
    var balanceDiamond = 0
}
