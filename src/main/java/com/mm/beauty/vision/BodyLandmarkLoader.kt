/*
 * Takes a body-landmark model path from a permission callback and hands it to a BodyLandHelper
 * created on first use.
 */
package com.mm.beauty.vision

import app.permission.PermissionListener
import com.momo.mcamera.cv.MMFrameInfo
import com.momo.mcamera.util.BodyLandHelper
import com.momocv.bodylandmark.BodyLandmarkPostInfo
import cv.warp.BodyWarpProcessor

internal class BodyLandmarkLoader : PermissionListener {
    var frameInfo: MMFrameInfo? = null
    var postInfo: BodyLandmarkPostInfo? = null
    var detector: BodyWarpProcessor? = null
    var landHelper: BodyLandHelper? = null
    val threshold = 0.55f

    override fun onResult(paths: Array<out String>?) {
        // A null or empty array returns early; only the first path is used, and later calls reuse
        // the helper.
        val model = paths?.getOrNull(0) ?: return
        if (landHelper == null) landHelper = BodyLandHelper()
        landHelper?.setModelPath(model)
    }
}
