/*
 * Greeting recommendation entry; type and status bind by field name, while userInfo binds to the
 * JSON key info.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RecommandGreetInfo: Serializable {
    var type: Int = 0
    //状态
    var status:Int = 0
    @SerializedName("info")
    var userInfo: RecommandGreetUser? = null
}
