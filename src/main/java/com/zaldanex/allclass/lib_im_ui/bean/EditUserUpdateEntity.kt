/*
 * Holds a tip message and the is_receive flag, stored in isReveive and defaulting to 0.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class EditUserUpdateEntity : Serializable {
    /**
     * 提示信息
     */
    @SerializedName("tip")
    var tip: String = ""

    /**
     * 是否允许领取
     */
    @SerializedName("is_receive")
    var isReveive = 0
}
