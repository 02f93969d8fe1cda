// Stand-in for the beauty SDK's GL pixel reader (shrunk name kept): OpenGL is not rebuilt, so the
// buffer it fills is blank, one RGBA pixel per texel.
package com.galravan.beautyutils

import java.nio.ByteBuffer

class e_2 {
    var o: ByteBuffer? = null

    fun c(texture: Int, height: Int, width: Int, flip: Boolean) {
        o = ByteBuffer.allocate(height * width * 4)
    }
}
