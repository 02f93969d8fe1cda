/*
 * Gson-mapped list response: error code, message and ListningCardItem entries.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ListningCardEntity : Serializable {
    /**
     * error code 错误码
     */
    @SerializedName("errno")
    var errno: Int = -1

    /**
     * errMessage 错误消息
     */
    @SerializedName("errmsg")
    var errmsg: String = ""

    /**
     * Null when the JSON lacks a "list" key; errno likewise stays -1.
     */
    @SerializedName("list")
    var listningList: MutableList<ListningCardItem>? = null

}
