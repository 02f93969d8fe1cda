/*
 * Red envelope notification payload; the keys type, num and next map onto fields that default to
 * zero.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RedEnvelopNotityEntity:Serializable{
    @SerializedName("type")
    var envelopType: Int = 0
    @SerializedName("num")
    var envelopNum: Int = 0
    @SerializedName("next")
    var envelopnext: Int = 0
}
