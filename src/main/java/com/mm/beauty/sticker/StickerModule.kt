/*
 * Implements the sticker module by passing load, clear and CV-info calls to an EffectDelegate
 * created on first use. It also acts as the effect's StickerListener, receiving setEnable back
 * from it.
 */
package com.mm.beauty.sticker

import com.galravan.beauty.module.auth.StickerAuthProxy
import com.galravan.beauty.module.sticker.FaceRect
import com.galravan.beauty.module.sticker.IStickerModule
import com.galravan.beauty.module.sticker.StickerCallback
import com.mm.beauty.effect.Effect
import com.mm.beauty.effect.EffectDelegate
import com.momo.mcamera.cv.MMCVInfo
import java.io.File

class StickerModule : IStickerModule(), StickerListener {

    /**
     * Built lazily, so engineFilter and renderListener are read when the effect is first used
     * rather than at construction.
     */
    private val effect: Effect by lazy { EffectDelegate(engineFilter, gestureListener, renderListener) }

    private val gestureListener by lazy { GestureDetectedListener(this) }

    var callback: StickerAuthProxy? = null

    @Volatile
    private var enable = false

    override fun setEnable(isOpen: Boolean) {
        enable = isOpen
    }

    /**
     * Clears stickers before the superclass release and releases the effect last; if the effect
     * was never used, this call creates it.
     */
    override fun release() {
        clearStickers()
        super.release()
        effect.release()
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        effect.setMMCVInfo(mmcvInfo)
    }

    override fun loadSticker(file: File, callback: StickerCallback) {
        effect.loadSticker(file,callback,this)
    }

    override fun clearStickers() {
        effect.clearStickers()
    }

    interface StickerEventListener {

        fun onGestureDetected(name: String, rect: FaceRect)

        fun onClear()
    }
}
