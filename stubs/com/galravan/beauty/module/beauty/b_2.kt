// Stand-in for the native beauty SDK's face-beauty module (shrunk name kept): the engine is not
// rebuilt; it holds the values it is given.
package com.galravan.beauty.module.beauty

class b_2 {
    val values = HashMap<SimpleBeautyType, Float>()

    fun k(type: SimpleBeautyType, value: Float) {
        values[type] = value
    }
}
