/*
 * Privacy setting switches read from JSON, each an Int defaulting to 0; the field names differ
 * from the keys, so parsing depends on the annotations.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SettingStatusEntity:Serializable{
    @SerializedName("position_switch")
    var locationBtn: Int=0
    @SerializedName("prevent_status")
    var strangerBtn: Int=0
    @SerializedName("mystery")
    var mysteryBtn: Int=0
    @SerializedName("hide_level")
    var levelBtn: Int=0
}
