/*
 * Minimal open, serializable conversation record that subclasses can extend; it has no Gson
 * annotations, so any JSON mapping uses the Kotlin names.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.tencent.qcloud.tim.uikit.modules.conversation.base.DraftInfo
import java.io.Serializable

open class SimpleChatEntity : Serializable{
    var userId: String = ""
    var title: String = ""
    var headImg: String? = null
    var content: String? = null
    var conversationType: Int = 1
    var groupType: String = ""
    var draft: DraftInfo? = null

}
