package com.zaldanex.allclass.lib_common.beans

/** The toast route's text. */
class ToastEntity {
    var toast: String? = null
}
