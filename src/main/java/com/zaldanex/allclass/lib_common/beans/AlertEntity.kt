/*
 * Alert title, content, nullable button list and two flags defaulting to 1.
 */
package com.zaldanex.allclass.lib_common.beans

class AlertEntity {
    var title: String = ""
    var content: String = ""
    var btn_list: ArrayList<AlertBtnEntity>? = null
    var show_close: Int = 1
    var cancelable: Int = 1
}
