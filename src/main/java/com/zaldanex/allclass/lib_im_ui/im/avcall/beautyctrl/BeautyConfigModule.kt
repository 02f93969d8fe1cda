package com.zaldanex.allclass.lib_im_ui.im.avcall.beautyctrl

import android.content.Context
import com.galravan.beauty.effect.IFilterModule
import com.galravan.beautyutils.e_2

/**
 * The call screen's bridge to the beauty engine. The engine is native and not in this build (see
 * the README), so setup never completes here and every frame passes through unchanged.
 */
open class BeautyConfigModule(protected val context: Context) {
    var setupDone = false
        protected set
    var engine: IFilterModule? = null
    var beautyRenderer: e_2? = null

    /** Would build the engine once setup is done; without the native engine it stays null. */
    fun applyIfReady() {}

    open fun chooseValue(inputTextureId: Int, height: Int, width: Int, isTencent: Boolean): Int =
        inputTextureId

    /** Frees the GL objects the filter holds, as a screen using the camera goes away. */
    fun releaseGLResources() = release()

    open fun release() {
        engine = null
        beautyRenderer = null
    }
}
