package com.mm.beauty.effect

import com.galravan.beauty.module.sticker.StickerCallback
import com.mm.beauty.sticker.StickerListener
import com.mm.beauty.sticker.StickerModule.StickerEventListener
import com.momo.mcamera.cv.MMCVInfo
import java.io.File

/** A sticker effect: loads stickers, follows each frame's detection, reports gestures to its listener. */
abstract class Effect(val listener: StickerEventListener?) {
    abstract fun clearStickers()

    abstract fun setMMCVInfo(mmcvInfo: MMCVInfo?)

    abstract fun loadSticker(file: File, callback: StickerCallback, listener: StickerListener)

    abstract fun release()
}
