/*
 * Body-shape correction options, each carrying a string identifier.
 */
package com.galravan.beauty.module.beauty

/**
 * 体型矫正
 */

enum class BeautyBodyType(val type:String){

    SLIMMING("slimming"),
    LONG_LEG("long_leg")
}
