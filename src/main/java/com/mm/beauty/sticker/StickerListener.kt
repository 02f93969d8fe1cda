package com.mm.beauty.sticker

/** Told whether the loaded sticker is to be drawn (it needs segmentation that is ready). */
interface StickerListener {
    fun setEnable(isOpen: Boolean)
}
