package com.galravan.beauty.module.sticker

import com.momo.mcamera.mask.MaskModel

/** Told the sticker model once it has loaded (null when it could not be read). */
interface StickerCallback {
    fun onModelLoaded(model: MaskModel?)
}
