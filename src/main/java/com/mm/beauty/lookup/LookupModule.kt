/*
 * Applies a lookup-table color effect through the filter from getFilter(), and each override does
 * nothing while GestureTriggerRegistry reports the filter as not ready. loadLookup splits a
 * resource path into a library root and a two-segment resource id. It hands both to the filter.
 */
package com.mm.beauty.lookup

import android.util.Log
import androidx.annotation.FloatRange
import app.view.DefaultView
import com.galravan.beauty.engine.module.IShapeBeautyModule
import com.mm.beauty.render.GestureTriggerRegistry
import java.io.File

class LookupModule : IShapeBeautyModule() {
    // Read before every feature check so the instance is created on first use
    private val lookupLevel by lazy { DefaultView() }

    override fun release() {
        lookupLevel
        if (GestureTriggerRegistry.isFilterReady()) {
            getFilter()?.clearLookup()
        }

        super.release()
    }

    override fun clearLookup() {
        lookupLevel
        if (!GestureTriggerRegistry.isFilterReady()) {
            return
        }

        getFilter()?.clearLookup()
    }

    override fun loadLookup(path: String) {
        lookupLevel
        if (!GestureTriggerRegistry.isFilterReady()) {
            return
        }

        val resourcePathDir = path.split(File.separator)
        // Paths with fewer than three segments, such as "lut/x", cannot yield both a root and an
        // id, so they are logged and ignored.
        if (resourcePathDir.size < 3) {
            Log.e("beauty-render", "lookup resource dir structure error,check please!!!")
            return
        }

        // For "/a/b/lut/x" the split gives ["", "a", "b", "lut", "x"], so the id is "lut/x" and
        // the root passed below is "/a/b/".
        val resourceId =
            "${resourcePathDir[resourcePathDir.size - 2]}${File.separator}${resourcePathDir[resourcePathDir.size - 1]}"

        // The root is registered as a library path before the id is set, so the id is resolved
        // against it.
        getFilter()?.addLibraryPath(path.removeSuffix(resourceId))
        getFilter()?.setLookup0Path(resourceId)
    }

    override fun setLookupIntensity(@FloatRange(from = 0.0, to = 1.0) intensity: Float) {
        lookupLevel
        if (!GestureTriggerRegistry.isFilterReady()) {
            return
        }

        getFilter()?.setLookup0Intensity(intensity)
    }
}
