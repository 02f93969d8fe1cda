package com.mm.beauty.effect

import com.galravan.beauty.module.sticker.StickerCallback
import com.mm.beauty.sticker.StickerListener
import com.momo.mcamera.cv.MMCVInfo
import java.io.File

/** The effect where the licence or the engine gives no sticker support: it loads nothing, so no model is reported. */
class NoopEffect : Effect(null) {
    override fun clearStickers() {}

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {}

    override fun loadSticker(file: File, callback: StickerCallback, listener: StickerListener) {
        callback.onModelLoaded(null)
    }

    override fun release() {}
}
