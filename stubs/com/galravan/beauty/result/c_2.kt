// Stand-in for the native beauty SDK's per-frame options (shrunk name kept).
package com.galravan.beauty.result

class c_2 {
    var frontCamera = false

    fun e(front: Boolean) {
        frontCamera = front
    }
}
