/*
 * Checks each body beauty value with RangeCheck, then keeps the slimming and long-leg amounts in
 * public fields. A long-leg value is dropped when GestureTriggerRegistry does not support
 * FEATURE_LONG_LEG.
 */
package com.mm.beauty.control

import com.galravan.beauty.module.beauty.BeautyBodyType
import com.galravan.beauty.module.beauty.IBeautyModule
import com.mm.beauty.render.FeatureFlags
import com.mm.beauty.render.GestureTriggerRegistry
import beauty.features.StickerModel

class BodyBeautyController : IBeautyModule() {
    private val rangeCheck by lazy {
        RangeCheck()
    }

    var helper = StickerModel()

    var slimming: Float = 0.0f

    var longLeg: Float = 0.0f

    /**
     * Types other than SLIMMING and LONG_LEG still pass the range check, but they change no state.
     */
    override fun setBodyBeauty(type: BeautyBodyType, value: Float) {
        rangeCheck.check(type.type, value)
        // 检查长腿功能是否支持
        if (type == BeautyBodyType.LONG_LEG && !GestureTriggerRegistry.isSupported(FeatureFlags.FEATURE_LONG_LEG)) {
            return  // 功能不支持，直接返回
        }
        when (type) {
            BeautyBodyType.SLIMMING -> slimming = value
            BeautyBodyType.LONG_LEG -> longLeg = value
            else -> {}
        }
    }
}
