/*
 * A tag with a numeric id and a name as Gson reads them, with zero or empty defaults when keys are
 * missing.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LabelEntity : Serializable {
    @SerializedName("tid")
    var labelId: Int = 0//标签id
    @SerializedName("tag_name")
    var labelName: String = ""//标签名称

}
