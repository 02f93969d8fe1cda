package com.zaldanex.allclass.lib_common.beans

/** The photo viewer's request: the pictures, the one to open and whether the backdrop shows through. */
class ImageShowIntent {
    var imageList: ArrayList<String>? = null
    var imagePosition: Int = 0
    var bgTransparent: Boolean = false
}
