package com.galravan.beauty.module.sticker

import com.galravan.beauty.base.BeautyModule
import com.momo.mcamera.cv.MMCVInfo
import java.io.File

/** The sticker module: loads a sticker and follows the faces that each frame's detection finds. */
abstract class IStickerModule : BeautyModule() {
    var needExpression = false

    abstract fun setMMCVInfo(mmcvInfo: MMCVInfo?)

    abstract fun loadSticker(file: File, callback: StickerCallback)

    abstract fun clearStickers()
}
