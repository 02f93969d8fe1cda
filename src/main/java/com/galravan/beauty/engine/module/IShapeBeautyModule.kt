/*
 * Declares the lookup module's operations: clearing it, loading it from a path and setting its
 * intensity.
 */
package com.galravan.beauty.engine.module

import com.galravan.beauty.base.BeautyModule

/** The lookup (colour filter) module. */
abstract class IShapeBeautyModule : BeautyModule() {
    abstract fun clearLookup()

    abstract fun loadLookup(path: String)

    abstract fun setLookupIntensity(intensity: Float)
}
