/*
 * Delegates every model-loading call to one BeautyModelLoader chosen from three version levels on
 * first use, and caches the model-name list after the first query.
 */
package com.mm.beauty.render

import app.permission.PermissionListener
import beauty.model.BeautyModelLoader
import beauty.model.BeautyModelLoaderA
import beauty.model.BeautyModelLoaderB
import beauty.model.BeautyModelLoaderC
import beauty.model.BeautyModelLoaderD
import java.util.HashMap

object FuncVersionDispatcher : BeautyModelLoader() {
    var versionLevelA = 14
    var versionLevelB = 15
    var versionLevelC = 16
    // The implementation is picked by which level equals 15
    internal val funcLazy = lazy {
        when {
            15 == versionLevelA -> BeautyModelLoaderA()
            15 == versionLevelB -> BeautyModelLoaderC()
            15 == versionLevelC -> BeautyModelLoaderB()
            else -> BeautyModelLoaderD()
        }
    }
    /**
     * Null until getModelNames runs; once set, it is returned without asking the delegate again.
     */
    var cachedNames: Array<String>? = null

    val iFuncVersionLevel: BeautyModelLoader get() = funcLazy.value

    override fun getModelNames(): Array<String> {
        val names = cachedNames
        return names ?: iFuncVersionLevel.getModelNames().also { cachedNames = it }
    }

    override fun prepareModels(
        targetDir: HashMap<String, String>,
        beautyCallback: PermissionListener,
        bmpCallback: PermissionListener
    ) {
        iFuncVersionLevel.prepareModels(targetDir, beautyCallback, bmpCallback)
    }

    override fun supportsFaceRig(): Boolean = iFuncVersionLevel.supportsFaceRig()

    override fun supportsBody(): Boolean = iFuncVersionLevel.supportsBody()
}
