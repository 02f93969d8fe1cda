/*
 * Teenager mode status from JSON; status defaults to 1, not 0, when the key is absent.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TeenagerInrentEntity:Serializable{
    @SerializedName("status")
    var status: Int=1
}
