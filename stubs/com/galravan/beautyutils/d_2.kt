// Stand-in for the beauty SDK's GL texture copier (shrunk name kept): OpenGL is not rebuilt, so
// the "copy" is the texture it was given.
package com.galravan.beautyutils

class d_2(val pixelSize: Int) {
    fun u(texture: Int, height: Int, width: Int): Int = texture

    fun e() {}
}
