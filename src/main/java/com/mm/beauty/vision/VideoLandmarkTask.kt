package com.mm.beauty.vision

import java.io.File

/** Readies face detection off the render thread: frames are detected once both model files are there. */
internal class VideoLandmarkTask(private val pipeline: VideoLandmarkPipeline) : Runnable {
    override fun run() {
        pipeline.needsReset = File(pipeline.sourcePath ?: "").exists() && File(pipeline.maskPath ?: "").exists()
        pipeline.running = false
    }
}
