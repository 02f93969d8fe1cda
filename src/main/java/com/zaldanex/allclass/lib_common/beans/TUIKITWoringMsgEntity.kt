/*
 * Open serializable Gson model mapping blacktype, msgtime and msgcontent; msgtime is read as an
 * Int and defaults to 0.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class TUIKITWoringMsgEntity : Serializable{
    @SerializedName("blacktype")
    var blackType: Int = 0
    @SerializedName("msgtime")
    var msgtime: Int = 0
    @SerializedName("msgcontent")
    var msgcontent: String = ""

}
