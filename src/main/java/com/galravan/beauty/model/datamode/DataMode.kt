package com.galravan.beauty.model.datamode

/** Where a frame comes from: which camera, turned by how many degrees. */
open class DataMode {
    var isFrontCamera = false
    var degree = 0

    fun cameraDegree(): Int = degree
}
