package com.zaldanex.allclass.lib_common.beans

/** Where a web plug-in sits over the page, in dp; -1 leaves a side unset. */
class PluginPosition {
    var top: Int = -1
    var left: Int = -1
    var bottom: Int = -1
    var right: Int = -1
    var width: Int = -1
    var height: Int = -1
}
