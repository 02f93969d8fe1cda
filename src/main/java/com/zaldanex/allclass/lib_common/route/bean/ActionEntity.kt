/*
 * Serializable holder pairing an integer id with an arbitrary param, defaulting to 0 and a bare
 * Any.
 */
package com.zaldanex.allclass.lib_common.route.bean

import java.io.Serializable

class ActionEntity : Serializable {

    var param: Any = Any()
    var id: Int = 0

    constructor() {}

    constructor(id: Int) {
        this.id = id
    }

    constructor(id: Int, param: Any) {
        this.param = param
        this.id = id
    }
}
