package com.zaldanex.allclass.lib_im_ui.im.avcall.beautyctrl

import android.content.Context
import com.galravan.beauty.BeautySdk
import com.galravan.beauty.engine.module.IShapeBeautyModule
import com.galravan.beauty.filter.IFilterModule
import com.galravan.beauty.module.beauty.IBodyBeautyModule
import com.galravan.beauty.module.sticker.IStickerModule
import com.galravan.beauty.module.sticker.StickerCallback
import com.galravan.beauty.result.AuthResult
import com.galravan.beautyutils.e_2
import com.momo.mcamera.mask.MaskModel
import java.io.File

/**
 * The call screen's bridge to the beauty SDK. At construction it asks the SDK with the licence
 * that the app has; only an accepted licence completes setup, after which the engine and the
 * modules that BeautyCacheManager drives are created on the first frame.
 */
open class BeautyConfigModule(protected val context: Context) {
    var setupDone = false
        protected set
    var engine: IFilterModule? = null
    var beautyRenderer: e_2? = null
    private var bodyModule: IBodyBeautyModule? = null
    private var shapeModule: IShapeBeautyModule? = null
    private var stickerModule: IStickerModule? = null

    /** The SDK's answer to the app's licence (the app supplies none). */
    val authResult: AuthResult = BeautySdk.init(context, LICENCE, File(context.filesDir, "beauty_models").absolutePath)

    init {
        setupDone = authResult.isSuccess()
    }

    /** Creates the engine and its modules once setup is done, and hands the cached values to them. */
    fun applyIfReady() {
        if (!setupDone || engine != null) return
        val filter = BeautySdk.createFilterModule()
        filter.setup(true, null, null)
        val body = BeautySdk.createBodyModule()
        val shape = BeautySdk.createShapeModule()
        val sticker = BeautySdk.createStickerModule()
        listOf(body, shape, sticker).forEach { filter.addModule(it) }
        BeautyCacheManager.beautyListener = { type, value -> body.setSimpleBeauty(type, value) }
        BeautyCacheManager.valueListener = { shape.setLookupIntensity(it) }
        BeautyCacheManager.filterListener = { path -> if (path == null) shape.clearLookup() else shape.loadLookup(path) }
        BeautyCacheManager.stickerListener = { dir ->
            if (dir == null) sticker.clearStickers()
            else sticker.loadSticker(File(dir), object : StickerCallback {
                override fun onModelLoaded(model: MaskModel?) {}
            })
        }
        BeautyCacheManager.applyCacheTo(body, shape)
        engine = filter
        bodyModule = body
        shapeModule = shape
        stickerModule = sticker
    }

    open fun chooseValue(inputTextureId: Int, height: Int, width: Int, isTencent: Boolean): Int =
        inputTextureId

    /** Frees the GL objects the filter holds, as a screen using the camera goes away. */
    fun releaseGLResources() = release()

    open fun release() {
        if (engine != null) {
            BeautyCacheManager.beautyListener = { _, _ -> }
            BeautyCacheManager.valueListener = { }
            BeautyCacheManager.filterListener = { }
            BeautyCacheManager.stickerListener = { }
        }
        listOfNotNull(bodyModule, shapeModule, stickerModule).forEach { engine?.removeModule(it) }
        engine?.release()
        engine = null
        bodyModule = null
        shapeModule = null
        stickerModule = null
        beautyRenderer = null
    }

    companion object {
        /** The beauty SDK licence of this build: none was issued to it. */
        const val LICENCE = ""
    }
}
