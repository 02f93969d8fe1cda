package com.zaldanex.allclass.lib_common.beans

/** A page's navigation-bar request: show_title 0 hides the native title bar. */
class ImmersiveEntity {
    var show_title: Int = 1
}
