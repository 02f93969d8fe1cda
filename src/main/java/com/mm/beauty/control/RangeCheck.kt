package com.mm.beauty.control

import android.util.Log

/** Checks a beauty value against the engine's range (-1..1) and logs one outside it. */
class RangeCheck {
    fun check(type: String, value: Float) {
        if (value < -1f || value > 1f) {
            Log.e("beauty-render", "$type value $value out of range [-1, 1]")
        }
    }

    fun setValue(type: String, value: Float) = check(type, value)
}
