package com.galravan.beauty.module.beauty

/**
 * 整体美颜接口 - 自动美颜
 */
enum class AutoBeautyType (val type:String){
    AUTOBEAUTY_NULL("null"),//不使用
    AUTOBEAUTY_NATURAL("natural"),//自然美颜
    AUTOBEAUTY_CUTE("cute"),//萌妹子
    AUTOBEAUTY_GODDESS("goddess"),//女神范
    AUTOBEAUTY_PUREWHITE("purewhite"),//清透白
}
