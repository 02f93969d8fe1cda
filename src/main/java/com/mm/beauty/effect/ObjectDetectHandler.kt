/*
 * Filters each object-detection result down to boxes that name a supported gesture, reports each
 * of them to the sticker event listener, and forwards the filtered set to the engine filter's
 * dispatcher. It shares mmBox, emptyBox and handDetected with its owning MaskStickerEffect.
 */
package com.mm.beauty.effect

import android.text.TextUtils
import com.galravan.beauty.module.sticker.FaceRect
import com.mm.beauty.sticker.StickerModule.StickerEventListener
import com.momo.mcamera.cv.MMCVBoxes
import com.momo.mcamera.cv.detect.IDetectManager
import com.momocv.MMBox

class ObjectDetectHandler(private val owner: MaskStickerEffect, private val listener: StickerEventListener) :
    IDetectManager.IObjectDetectListener {

    override fun onObjectDetected(mmBoxes: MMCVBoxes?) {
        val boxList: MutableList<MMBox> = ArrayList()
        run {
            val boxes = mmBoxes?.detectResult
            if (boxes != null && boxes.isNotEmpty()) {
                for (box in boxes) {
                    val tagName = box.class_name_
                    val tagType = box.class_index_
                    // A box counts only if it has a positive class index and a non-empty name that
                    // gestureDetecter accepts; each such box fires onGestureDetected with its own
                    // rectangle.
                    if (tagType > 0 && !TextUtils.isEmpty(tagName)) {
                        if (owner.gestureDetecter.gestureDetect(tagName)) {
                            boxList.add(box)
                            owner.handDetected = true
                            listener.onGestureDetected(tagName, FaceRect(box.x_, box.y_, box.width_, box.height_))
                        }
                    }
                }
            } else {
                // Nothing detected any more: notify once that the previous gesture is gone
                if (owner.handDetected) {
                    owner.handDetected = false
                    listener.onClear()
                }
            }
        }
        // A frame with boxes but none supported still sends emptyBox, but leaves handDetected and
        // onClear untouched, because the clear runs only when the result is null or empty.
        if (boxList.isNotEmpty()) {
            owner.mmBox.detectResult = boxList.toTypedArray<MMBox>()
            owner.engineFilter?.engineDispather?.onObjectDetected(owner.mmBox)
        } else {
            owner.engineFilter?.engineDispather?.onObjectDetected(owner.emptyBox)
        }
    }
}
