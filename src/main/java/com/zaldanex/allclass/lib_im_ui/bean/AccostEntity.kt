/*
 * Gson-mapped, Serializable accost record with id, status, type, owner aid, text and two
 * time-related strings.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AccostEntity : Serializable {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("type")
    var type: Int = 0

    @SerializedName("aid")
    var aid: String = ""

    @SerializedName("content")
    var content: String = ""

    /**
     * Property is named time but reads the add_time key, so only the annotation controls the
     * mapping.
     */
    @SerializedName("add_time")
    var time: String = ""

    @SerializedName("second")
    var second: String = ""

}
