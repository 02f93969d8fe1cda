/*
 * Holds one Int from the check key, the display state for profile verification.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ImmortalAuthStatusEntity : Serializable {
    @SerializedName("check")
    var immortalAuthStatus: Int = 0//显示状态
}
