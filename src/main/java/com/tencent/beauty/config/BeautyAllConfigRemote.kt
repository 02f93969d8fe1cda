package com.tencent.beauty.config

import java.io.Serializable

open class BeautyAllConfigRemote : Serializable {

    // Deserialized data may leave these null, so the getters fall back to defaults
    var beauty: BeautyItemConfigRemote = BeautyItemConfigRemote()
        get() = field ?: BeautyItemConfigRemote()

    /**
     * Field name keeps the spelling "fliter"; renaming it changes the serialized field name.
     */
    var fliter: FilterItemConfigRemote = FilterItemConfigRemote()
        get() = field ?: FilterItemConfigRemote()

    var ruddy_style = 1
    var whitening_style = 2

}
