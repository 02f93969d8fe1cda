/*
 * Sign-in status from the server, plus skip type and skip button values, all held as Int fields.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SignStatusEntity : Serializable {
    @SerializedName("sign_status")
    var sign_status: Int = 0

    @SerializedName("skip_type")
    var skip_type: Int = 0

    @SerializedName("skip_btn")
    var skip_btn: Int = 0
}
