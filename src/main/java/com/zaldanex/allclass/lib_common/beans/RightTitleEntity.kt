/*
 * Extends JumpAble with a right-side title text and an icon string.
 */
package com.zaldanex.allclass.lib_common.beans

import com.zaldanex.allclass.lib_common.route.bean.JumpAble

class RightTitleEntity : JumpAble() {
    var right_title: String = ""
    var right_icon: String = ""
}
