/*
 * Red envelope data parsed from JSON; Gson maps the short keys type, num, time and check onto the
 * envelop-prefixed fields.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RedEnvelopEntity :Serializable{
    @SerializedName("type")
    var envelopType: Int = 0
    @SerializedName("num")
    var envelopNum: Int = 0
    @SerializedName("time")
    var envelopTime: Int = 0
    @SerializedName("check")
    var envelopCheck: Int = 0
}
