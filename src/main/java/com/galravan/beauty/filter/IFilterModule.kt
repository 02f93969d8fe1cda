package com.galravan.beauty.filter

import com.galravan.beauty.base.BeautyModule
import com.galravan.beauty.model.FrameInput

/** The beauty engine's filter: runs its modules over each camera frame. */
interface IFilterModule {
    /** Processes one frame on the given texture and returns the texture that holds the result. */
    fun process(pf: Int, frame: FrameInput): Int

    fun destroy()

    fun addModule(module: BeautyModule)

    fun removeModule(module: BeautyModule)

    fun setup(enableRotation: Boolean, stickerAuth: StickerAuthProxy?, faceCount: FaceCountCallback?)

    fun setSingleFrameDetect(singleFrame: Boolean)

    fun setupWithListener(enableRotation: Boolean, initListener: InitListener?, stickerAuth: StickerAuthProxy?, faceCount: FaceCountCallback?)

    fun release()

    interface StickerAuthProxy : com.galravan.beauty.module.auth.StickerAuthProxy

    interface FaceCountCallback {
        fun onFaceCount(count: Int)
    }

    interface InitListener
}
