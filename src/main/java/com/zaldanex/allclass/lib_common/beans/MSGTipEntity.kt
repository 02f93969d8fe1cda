/*
 * Open Serializable holder for one string taken from the JSON key msgtv.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class MSGTipEntity : Serializable {
    @SerializedName("msgtv")
    var msgtv = ""
}
