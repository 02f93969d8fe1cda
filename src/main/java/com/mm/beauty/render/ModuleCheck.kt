package com.mm.beauty.render

import com.galravan.beauty.base.BeautyModule

/** Which kinds of module the filter holds, worked out again only after a module is added or removed. */
class ModuleCheck(val modules: List<BeautyModule>) {
    var filterDirty = true
    var hasFilterModules = false
    var beautyDirty = true
    var hasBeauty = false

    fun onModuleChanged(module: BeautyModule) {
        filterDirty = true
        beautyDirty = true
    }
}
