/*
 * Plain holder for TV wall text and a visibility value, with no Gson key mapping.
 */
package com.zaldanex.allclass.lib_im_ui.bean

class HomeTVWallData {
    var text: String? = null
    /**
     * -1 marks a value that has not been assigned yet.
     */
    var visibleStatus: Int = -1//-1 默认值
}
