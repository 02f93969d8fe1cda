/*
 * Accepts a source and mask file pair from a permission callback and flags that processing must
 * restart with them; the processor and the frame and parameter holders are created lazily on first
 * access.
 */
package com.mm.beauty.vision

import app.permission.PermissionListener
import com.momo.mcamera.cv.MMFrameInfo
import com.momo.mcamera.cv.MMParamsInfo
import com.momocv.videoprocessor.VideoProcessor
import java.io.File

internal class VideoLandmarkPipeline : PermissionListener {
    private val videoProcessorLazy = lazy { VideoProcessor() }
    private val mmParamsInfoLazy = lazy { MMParamsInfo(1) }
    private val mmFrameInfoLazy = lazy { MMFrameInfo() }
    private val paramsInfoLazy = lazy { MMParamsInfo(1) }
    private val mmFrameLazy = lazy { MMFrameInfo() }

    /**
     * Volatile, so values written by one thread are seen by others.
     */
    @Volatile var sourcePath: String? = null
    @Volatile var maskPath: String? = null
    @Volatile var needsReset = false
    @Volatile var running = false

    val videoProcessor get() = videoProcessorLazy.value
    val mmParamsInfo get() = mmParamsInfoLazy.value
    val mmFrameInfo get() = mmFrameInfoLazy.value
    val paramsInfo get() = paramsInfoLazy.value
    val mmFrame get() = mmFrameLazy.value

    override fun onResult(paths: Array<out String>?) {
        val filePaths = paths ?: return
        if (filePaths.size < 2) return
        val source = filePaths[0]
        val mask = filePaths[1]
        if (!File(source).exists() || !File(mask).exists()) return
        sourcePath = source
        maskPath = mask
        // Set last: a thread that reads the volatile needsReset as true also sees both new paths.
        needsReset = true
    }
}
