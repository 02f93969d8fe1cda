/*
 * Holds the URL returned for a drawn signature image, defaulting to an empty string.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DrawsignEntity : Serializable {
    /**
     * 绘制签名的图片地址
     */
    @SerializedName("url")
    var url: String = ""
}
