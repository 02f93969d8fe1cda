/*
 * Serializable holder of content and type read from JSON, plus a position.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CommonIntentEntity : Serializable {

    /**
     * No Gson key, so it keeps 0 unless set in code.
     */
    var position: Int = 0

    @SerializedName("content")
    var content: String = ""

    @SerializedName("type")
    var type: Int = 0

}
