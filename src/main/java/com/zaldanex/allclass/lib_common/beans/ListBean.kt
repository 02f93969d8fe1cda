/*
 * Holds the raw sex string of a room host or guest and derives an integer gender from it.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.helper.*

import java.io.Serializable

/**
 * @Description:直播间房主或者嘉宾的信息bean
 */
class ListBean : Serializable {
    @SerializedName("sex")
    var sexValue = ""
    /**
     * The getter ignores the backing field: a blank sexValue gives 2, and any other value gives
     * parseIntOrZero's result, so "1" gives 1.
     */
    var gender: Int = 2
        get() = if (sexValue.isNotEmpty() && sexValue.trim().isNotEmpty()) sexValue.parseIntOrZero() else 2
}
