/*
 * Open Serializable bean with two strings from msgcontent and msgtips, both defaulting to empty.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class CallVideoMsgEntity : Serializable {
    @SerializedName("msgcontent")
    var msgcontent: String = ""

    @SerializedName("msgtips")
    var msgtips: String = ""
}
