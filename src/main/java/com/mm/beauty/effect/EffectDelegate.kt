/*
 * Forwards every Effect call to one implementation chosen on first use: a MaskStickerEffect when
 * the function level supports body features and tracking is ready, otherwise a NoopEffect.
 */
package com.mm.beauty.effect

import d.m.a.listener.RenderListener
import com.galravan.beauty.module.sticker.StickerCallback
import com.mm.beauty.render.FuncVersionDispatcher
import com.mm.beauty.render.GestureTriggerRegistry
import com.mm.beauty.sticker.StickerListener
import com.mm.beauty.sticker.StickerModule.StickerEventListener
import com.momo.mcamera.cv.MMCVInfo
import com.momo.mcamera.mask.LightningEngineFilter
import java.io.File

class EffectDelegate(engineFilter: LightningEngineFilter?, listener: StickerEventListener,renderListener : RenderListener?) : Effect(listener) {

    /**
     * Evaluated once, on the first getImpl call; if either check fails at that moment, the no-op
     * effect stays for this delegate's whole life, even if tracking becomes ready later.
     */
    private val delegate by lazy {
        val support = FuncVersionDispatcher.iFuncVersionLevel.supportsBody() && GestureTriggerRegistry.isTrackReady()
        if (support) {
            MaskStickerEffect(engineFilter, listener,renderListener)
        } else {
            NoopEffect()
        }
    }

    override fun clearStickers() {
        getImpl().clearStickers()
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        getImpl().setMMCVInfo(mmcvInfo)
    }

    override fun loadSticker(file: File, callback: StickerCallback,listener: StickerListener) {
        getImpl().loadSticker(file, callback,listener)
    }

    override fun release() {
        getImpl().release()
    }

    fun getImpl(): Effect {
        return delegate
    }
}
