/*
 * Holds the anti-harassment setting status from the JSON key status: 1 means set, 0 not yet.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PreventHarassEntity: Serializable {

    /**
     * 防骚扰状态 1:设置完成 0:还未设置
     */
    @SerializedName("status")
    var preventHarassStatus: Int = 0
}
