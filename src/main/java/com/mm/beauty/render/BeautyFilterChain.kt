/*
 * Builds a three-stage texture chain, a FaceDetectFilter feeding a FaceDetectGroup that feeds a
 * FaceTextureInput, and pushes one input texture at a time into its head.
 */
package com.mm.beauty.render

import app.face.FaceDetectGroup
import app.face.FaceTextureInput
import com.momo.mcamera.cv.MMCVInfo
import com.galravan.beauty.model.RenderFrame
import facedetect.FaceDetectFilter
import render.target.TextureBroadcaster

class BeautyFilterChain {
    private val rootGroupLazy = lazy { FaceDetectGroup(listOf(TextureBroadcaster())) }
    private val headerTextureInputLazy = lazy { FaceDetectFilter() }
    private val modulesEndLazy = lazy { FaceTextureInput() }

    val headerTextureInputFilter: FaceDetectFilter get() = headerTextureInputLazy.value
    val modulesEndFilter: FaceTextureInput get() = modulesEndLazy.value
    val rootGroup: FaceDetectGroup get() = rootGroupLazy.value

    /**
     * Touching the getters here forces all three lazies, so the whole chain is linked as soon as
     * the object exists.
     */
    init {
        headerTextureInputFilter.addTarget(rootGroup)
        rootGroup.addTarget(modulesEndFilter)
    }

    fun renderFrame(textureId: Int, frame: RenderFrame, mmCvInfo: MMCVInfo?) {
        headerTextureInputFilter.apply {
            texture_in = textureId
            setWidth(frame.width())
            setHeight(frame.height())
            // When mmCvInfo is null the setter is skipped, so no new CV info is passed for this
            // frame.
            if (mmCvInfo != null) setMMCVInfo(mmCvInfo)
            drawFrame()
        }
    }
}
