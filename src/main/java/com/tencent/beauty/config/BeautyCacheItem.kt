/*
 * A serializable pair of one SimpleBeautyType and its float value.
 */
package com.tencent.beauty.config

import com.galravan.beauty.module.beauty.SimpleBeautyType

import java.io.Serializable

class BeautyCacheItem(
    var type: SimpleBeautyType, var value: Float
) : Serializable {
}
