/*
 * Serializable plugin descriptor: Gson maps the JSON keys view_id and msg_type onto viewId and
 * msgType, and position holds a PluginPosition.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PluginEntity : Serializable {
    @SerializedName("view_id")
    var viewId: String = ""
    var url: String = ""
    @SerializedName("msg_type")
    var msgType: List<String>? = null
    var position: PluginPosition? = null
}
