package com.zaldanex.allclass.lib_common.beans

import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

/**
 * One piece of rich text: type 0 an icon (its width is ratio times the line height), 1 coloured
 * text (text_cr), 2 a space, 3 a line break; action, if any, is routed on a tap.
 */
class RichTextUIItem {
    var type: Int = 1
    var icon: String? = null
    var text: String? = null
    var text_cr: String? = null
    var ratio: Float = 1f
    var action: ActionEntity? = null
}
