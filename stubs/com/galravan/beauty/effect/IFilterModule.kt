// Stand-in for the native beauty SDK's filter engine: the engine is not rebuilt, nothing here
// makes one.
package com.galravan.beauty.effect

import com.galravan.beauty.d.b_2

interface IFilterModule {
    /** Processes one frame on the given texture and returns the texture that holds the result. */
    fun a(texture: Int, frame: b_2): Int
}
