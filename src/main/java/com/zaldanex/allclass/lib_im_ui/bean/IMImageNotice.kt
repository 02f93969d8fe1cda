/*
 * An image notice as Gson reads it: a picture URL and a link from gourl, each an empty string when
 * absent.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class IMImageNotice : Serializable {
    @SerializedName("pic")
    var picUrl: String = ""

    @SerializedName("gourl")
    var webUrl: String = ""
}
