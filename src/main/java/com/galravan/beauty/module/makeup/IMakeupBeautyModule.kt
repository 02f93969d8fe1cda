/*
 * Defines what a makeup module must provide on top of BeautyModule: a resource path, an overall
 * level, a reset to defaults, applying a MakeupType, and a per-type strength, plus integer lip
 * texture codes 0 to 4.
 */
package com.galravan.beauty.module.makeup

import androidx.annotation.Keep
import com.galravan.beauty.base.BeautyModule
import com.galravan.beauty.module.beauty.MakeupType

abstract class IMakeupBeautyModule : BeautyModule() {

    //模型路径，必接接口
    abstract fun setResourcePath(path: String)

    abstract fun setBeautyLevel(level: Int)

    // 重置妆容，恢复默认
    abstract fun reset()

    /*
     * 应用某个妆容
     * type #MakeupType
     */
    abstract fun applyMakeup(type: MakeupType)

    /*
   * 设置某个妆容的强度
   * makeupType #MakeupType
   * strength 强度
   */
    abstract fun setMakeupStrength(makeupType: MakeupType, strength: Float)

    @Keep
    companion object {
        //----------------------------------------------------------------------------
        // 唇彩效果类型。必接接口
        //----------------------------------------------------------------------------
        // 默认
        var LIP_TEXTURE_TYPE_DEFAULT = 0
        // 自然
        var LIP_TEXTURE_TYPE_NATURAL = 1
        // 水润
        var LIP_TEXTURE_TYPE_FROG = 2
        // 滋润
        var LIP_TEXTURE_TYPE_MIRROR = 3
        // 亮泽
        var LIP_TEXTURE_TYPE_FLASH = 4
    }
}
