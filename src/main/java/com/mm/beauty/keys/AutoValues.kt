/*
 * Builds a fixed table of presets once per instance and answers every lookup from it; get hands
 * back the stored map itself, so a caller that changes it changes that preset for later calls.
 */
package com.mm.beauty.keys

import com.galravan.beauty.module.beauty.AutoBeautyType
import com.galravan.beauty.module.beauty.SimpleBeautyType
import com.galravan.beauty.module.beauty.SimpleBeautyType.*

/** The values of each auto-beauty preset; the null preset names every type that a preset sets, at 0. */
class AutoValues {
    private val presets = HashMap<AutoBeautyType, HashMap<SimpleBeautyType, Float>>().apply {
        put(AutoBeautyType.AUTOBEAUTY_NULL, preset(0f, 0f, 0f, 0f, 0f))
        put(AutoBeautyType.AUTOBEAUTY_NATURAL, preset(0.4f, 0.3f, 0.1f, 0.1f, 0.2f))
        put(AutoBeautyType.AUTOBEAUTY_CUTE, preset(0.5f, 0.4f, 0.4f, 0.3f, 0.3f))
        put(AutoBeautyType.AUTOBEAUTY_GODDESS, preset(0.6f, 0.5f, 0.3f, 0.4f, 0.2f))
        put(AutoBeautyType.AUTOBEAUTY_PUREWHITE, preset(0.5f, 0.7f, 0.2f, 0.2f, 0.1f))
    }

    // Each preset sets the same five types in this argument order; for example, NATURAL gives
    // SKIN_SMOOTH 0.4 and RUDDY 0.2.
    private fun preset(smooth: Float, white: Float, eye: Float, thin: Float, ruddy: Float) =
        hashMapOf(SKIN_SMOOTH to smooth, SKIN_WHITENING to white, BIG_EYE to eye, THIN_FACE to thin, RUDDY to ruddy)

    // Returns null for any AutoBeautyType that has no entry above.
    fun get(type: AutoBeautyType): HashMap<SimpleBeautyType, Float>? = presets[type]
}
