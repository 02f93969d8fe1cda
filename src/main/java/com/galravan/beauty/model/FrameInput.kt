package com.galravan.beauty.model

import com.galravan.beauty.model.datamode.DataMode

/** One camera frame for the engine: its camera mode, pixels, size (height first, as the call screen gives it) and pixel format. */
class FrameInput(
    val dataMode: DataMode,
    val data: ByteArray,
    val height: Int,
    val width: Int,
    val strideHeight: Int,
    val strideWidth: Int,
    val format: Int
) : RenderFrame() {
    override fun width(): Int = width

    override fun height(): Int = height
}
