// Stand-in for the native beauty SDK's filter (lookup) module (shrunk name kept): the engine is
// not rebuilt; it holds the strength it is given.
package com.galravan.beauty.e.c

class a {
    var intensity = 0f

    fun j(value: Float) {
        intensity = value
    }
}
