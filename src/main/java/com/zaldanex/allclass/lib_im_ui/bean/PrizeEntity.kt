/*
 * Holds one prize entry mapped from the keys p_id, p_name and p_num. The name defaults to empty,
 * and the id and value default to zero.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PrizeEntity: Serializable {

    /**
     * 奖品ID
     */
    @SerializedName("p_id")
    var prizeId = 0

    /**
     * 奖品名称
     */
    @SerializedName("p_name")
    var prizeName = ""

    /**
     * 奖品价值
     */
    @SerializedName("p_num")
    var prizeNum = 0


}
