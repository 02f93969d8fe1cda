/*
 * Sends each frame texture through the engine inherited from BeautyConfigModule. chooseValue
 * passes the texture through processor and beautyRenderer, copies the renderer's buffer into a
 * reused byte array, gives both to the engine, and returns the engine output after passing it
 * through resultProcessor. Before setup is done, or when a step yields null, the input texture id
 * comes back unchanged.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall.beautyctrl

import android.content.Context
import com.galravan.beauty.model.FrameInput
import com.galravan.beauty.model.datamode.DataModeResult
import com.galravan.beautyutils.d_2
import com.galravan.beautyutils.e_2

class BeautyFrameFilter(
    context: Context
) : BeautyConfigModule(context.applicationContext) {

    private var processor: d_2? = null
    private var resultProcessor: d_2? = null
    private var frameBuffer: ByteArray? = null

    override fun chooseValue(
        inputTextureId: Int,
        height: Int,
        width: Int,
        isTencent: Boolean
    ): Int {
        val ready = setupDone
        if (!ready) {
            return inputTextureId
        }
        val engineInstance = engine
        // A missing engine triggers applyIfReady. If the engine is still null further down, the
        // frame passes through unchanged.
        if (engineInstance == null) {
            applyIfReady()
        }
        var processor = processor
        // The helpers are created together on the first frame after setup and kept until release.
        if (processor == null) {
            processor = d_2(4)
            this.processor = processor
            resultProcessor = d_2(4)
            beautyRenderer = e_2()
        }
        val copyId = processor?.u(inputTextureId, height, width) ?: return inputTextureId
        beautyRenderer?.c(copyId, height, width, true)
        val rgbaBuffer = beautyRenderer?.o ?: return inputTextureId
        var buffer = frameBuffer
        // The array is reallocated only when the byte count changes. For example, 3,686,400
        // remaining bytes reuse the same array on every frame of that size.
        if (buffer == null || buffer.size != rgbaBuffer.remaining()) {
            buffer = ByteArray(rgbaBuffer.remaining())
            frameBuffer = buffer
        }
        rgbaBuffer.get(buffer)

        val result = DataModeResult()
        result.isFrontCamera = isTencent

        val frameEngine = engine ?: return inputTextureId
        val pixelSize = 4
        val frame = FrameInput(result, buffer, height, width, height, width, pixelSize)
        val output = frameEngine.process(copyId, frame)
        return resultProcessor?.u(output, height, width) ?: 0
    }

    override fun release() {
        super.release()
        processor?.e()
        processor = null
        resultProcessor?.e()
        resultProcessor = null
    }

    fun resetBeautyCache() {
        BeautyCacheManager.resetState()
    }
}
