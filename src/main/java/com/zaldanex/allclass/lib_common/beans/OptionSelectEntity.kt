/*
 * Holds one entry of an option list: a view type, a title with an optional subtitle or color id,
 * an arbitrary data object and an optional block to run.
 */
package com.zaldanex.allclass.lib_common.beans

class OptionSelectEntity(viewType: Int, title: String?, menuBlock: (() -> Any?)? = null) {

    constructor(viewType: Int, obj: Any?, menuBlock: (() -> Any?)? = null) : this(viewType, null) {
        this.type = viewType
        this.data = obj
    }

    /**
     * title\subtitle
     */
    constructor(title: String, subtitle: String, menuBlock: (() -> Any?)? = null) : this(0, title, menuBlock) {
        // Property initializers run inside the primary constructor and reset menuBlock and
        // subtitle to null, so this body must assign them again.
        this.title = title
        this.subtitle = subtitle
        this.menuBlock = menuBlock
    }

    /**
     * title\titleColorId
     */
    constructor(title: String, titleColorId: Int = 0, menuBlock: (() -> Any?)? = null) : this(0, title, menuBlock) {
        this.title = title
        this.titleColorId = titleColorId
        this.menuBlock = menuBlock
    }

    constructor(viewType: Int, title: String? = null, obj: Any?) : this(viewType, title, null) {
        this.type = viewType
        this.title = title
        this.data = obj
    }

    var type: Int = viewType
    var data: Any? = null
    var title: String? = title
    var titleColorId: Int = 0
    var menuBlock: (() -> Any?)? = null
    var subtitle: String? = null

}
