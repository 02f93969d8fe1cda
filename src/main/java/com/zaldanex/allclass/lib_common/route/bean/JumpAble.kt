package com.zaldanex.allclass.lib_common.route.bean

import java.io.Serializable

/** Something that routes somewhere when tapped. */
open class JumpAble : Serializable {
    var action: ActionEntity? = null
}
