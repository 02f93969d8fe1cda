/*
 * Open Serializable Gson bean holding an aid string and two Int fields, all with defaults.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BlackUserEntity : Serializable {
    @SerializedName("aid")
    var userAid: String = ""

    @SerializedName("blacktype")
    var blackType:Int = 0

    @SerializedName("position")
    var position:Int = 0
 }
