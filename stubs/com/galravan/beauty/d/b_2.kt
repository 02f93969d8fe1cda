// Stand-in for the native beauty SDK's frame (shrunk name kept): the pixels and sizes of one frame.
package com.galravan.beauty.d

import com.galravan.beauty.result.c_2

class b_2(
    val options: c_2,
    val pixels: ByteArray,
    val height: Int,
    val width: Int,
    val strideHeight: Int,
    val strideWidth: Int,
    val pixelSize: Int
)
