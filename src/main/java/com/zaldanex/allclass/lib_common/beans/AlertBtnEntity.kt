/*
 * Extends JumpAble with a title that starts as an empty string.
 */
package com.zaldanex.allclass.lib_common.beans

import com.zaldanex.allclass.lib_common.route.bean.JumpAble

class AlertBtnEntity : JumpAble() {
    var title: String = ""
}
