/*
 * Declares the operations only; each implementation receives its engine filter through
 * BeautyModule.attach.
 */
package com.galravan.beauty.module.beauty

import com.galravan.beauty.base.BeautyModule
import com.galravan.beauty.filter.BeautyType

/** The face-beauty module: presets, single values, whitening and ruddy types. */
abstract class IBodyBeautyModule : BeautyModule() {
    abstract fun applyAutoBeauty(type: AutoBeautyType)

    /**
     * May return null, so callers must check the result before reading a preset's values.
     */
    abstract fun getAutoBeautyValues(type: AutoBeautyType): Map<SimpleBeautyType, Float>?

    abstract fun setSimpleBeauty(type: SimpleBeautyType, value: Float)

    abstract fun setWhiteType(whitetype: BeautyType.WHITETYPE)

    abstract fun setRuddyType(ruddytype: BeautyType.RUDDYTYPE)
}
