package com.galravan.beauty.module.beauty

import com.galravan.beauty.base.BeautyModule

/** The body-beauty module (slimming, long legs). */
abstract class IBeautyModule : BeautyModule() {
    abstract fun setBodyBeauty(type: BeautyBodyType, value: Float)
}
