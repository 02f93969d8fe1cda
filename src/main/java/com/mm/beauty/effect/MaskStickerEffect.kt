/*
 * Turns a sticker folder into a MaskModel, hands it to the engine filter and starts hand-gesture
 * or object detection as the model asks. loadSticker parses through loadStickerInternal and
 * releases the previous DetectManager. It then scans stickers, distortions and additional info to
 * pick a detection mode, and registers both detect listeners. ObjectDetectHandler reads mmBox,
 * emptyBox, handDetected and gestureDetecter from this object to filter results and feed the
 * engine dispatcher.
 */
package com.mm.beauty.effect

import android.content.Context
import android.text.TextUtils
import app.context.AppContext
import app.base.util.executor.AppExecutor
import app.log.Logger
import d.m.a.listener.RenderListener
import com.galravan.beauty.module.sticker.StickerCallback
import com.mm.beauty.render.GestureTriggerRegistry
import com.mm.beauty.render.GestureType
import com.mm.beauty.sticker.StickerListener
import com.mm.beauty.sticker.StickerModule.StickerEventListener
import com.momo.mcamera.cv.MMCVBoxes
import com.momo.mcamera.cv.MMCVInfo
import com.momo.mcamera.cv.detect.DetectManager
import com.momo.mcamera.cv.gesture.CVDetector
import com.momo.mcamera.mask.LightningEngineFilter
import com.momo.mcamera.mask.Mask
import com.momo.mcamera.mask.MaskModel
import com.momo.mcamera.mask.Sticker
import com.momo.mcamera.util.FacerigHelper
import com.momo.mcamera.util.JsonUtil
import java.io.File

class MaskStickerEffect(internal val engineFilter: LightningEngineFilter?, listener: StickerEventListener,renderListener: RenderListener?) : Effect(listener) {

    /**
     * Reused for every frame that has matches: ObjectDetectHandler overwrites its detectResult
     * before passing it on.
     */
    internal val mmBox by lazy {
        MMCVBoxes()
    }

    /**
     * Sent to the engine dispatcher instead of mmBox when a frame has no matching box.
     */
    internal val emptyBox by lazy{
        MMCVBoxes()
    }

    private val objectDetectedListener by lazy { ObjectDetectHandler(this, listener) }

    private val gestureDetectedListener by lazy { GestureDispatchListener(this) }

    /**
     * Replaced on each load, and the posted task reads this field only when it runs. So it calls
     * whichever callback is current at that time, and it runs even when model is null.
     */
    private var callback: StickerCallback? = null

    /**
     * Exists only after loading a model whose type is not 6, and release sets it back to null;
     * until then setMMCVInfo does nothing.
     */
    private var manager: DetectManager? = null

    /**
     * Accepts a class name only if the registry maps it to a GestureType that is currently
     * supported; names with no mapping give false.
     */
    internal val gestureDetecter: CVDetector.Detecter = object : CVDetector.Detecter {
        override fun gestureDetect(typeName: String): Boolean {
            val gesture: GestureType? = GestureTriggerRegistry.supportGestureMap[typeName]
            if (gesture != null) {
                return GestureTriggerRegistry.isGestureTriggerSupported(gesture)
            }
            return false
        }
    }

    /**
     * ObjectDetectHandler sets this on a supported gesture box and resets it, with a single
     * onClear, when a later frame has no boxes.
     */
    internal var handDetected = false

    override fun clearStickers() {
        engineFilter?.clearAllEngineStickerModel()
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        if (manager != null) {

            manager!!.setMMCVInfo(mmcvInfo)
        }
    }

    override fun loadSticker(file: File, callback: StickerCallback,listener: StickerListener) {

        this.callback = callback

        // Null for a missing folder, empty params or unparsable JSON; in that case all engine and
        // detection setup is skipped.
        val model = loadStickerInternal(file)

        if (null != model) {

            // Releases and drops the previous DetectManager so that a fresh one is made below for
            // this model.
            release()

            engineFilter?.clearAllEngineStickerModel()

            var additionalInfo = model.getAdditionalInfo()

            // The face rig is on only when additional info exists and enables it, so a previous
            // sticker's setting is never carried over.
            if (additionalInfo != null) {
                if (additionalInfo.isAnimojiDetectEnable()) {
                    FacerigHelper.setUseAnimojiFaceRig(true)
                } else {
                    FacerigHelper.setUseAnimojiFaceRig(false)
                }
            } else {
                FacerigHelper.setUseAnimojiFaceRig(false)
            }
            var isUseHandGesture = false
            var isUseObjectDetect = false
            var gestureType = -1
            // Only the first sticker with an object trigger type decides. If it uses the new hand
            // gesture detection, hand gesture is chosen with that sticker's type; otherwise object
            // detection is chosen. Example: stickers [none, trigger with gesture type 3, trigger
            // without gesture] give hand gesture with type 3.
            for (sticker in model.getStickers()) {
                if (sticker.getObjectTriggerType() != null && !isUseHandGesture && !isUseObjectDetect) {
                    isUseHandGesture = sticker.isUseHandGestureDetectNewVersion()
                    if (isUseHandGesture) {
                        gestureType = sticker.getHandGestureType()
                    } else {
                        isUseObjectDetect = true
                    }
                }
            }

            // Distortions count only when no sticker chose a mode. The additional-info flag below
            // is still checked after a hand gesture was chosen, so both flags can end up set.
            if (!isUseObjectDetect && !isUseHandGesture && model.getDistortionList() != null) {
                val distortionList = model.getDistortionList()
                for (mask in distortionList) {
                    if (mask.getObjectTriggerType() != null) {
                        isUseObjectDetect = true
                        break
                    }
                }
            }
            if (!isUseObjectDetect && additionalInfo != null) {
                isUseObjectDetect = additionalInfo.isObjectDetectEnable()
            }
            engineFilter!!.add3DMaskModel(model, GestureTriggerRegistry.isRenderReady())

            // enabled flag, hand gesture detection, object detection, hand gesture type
            val arrayOf = intArrayOf(1, if (isUseHandGesture) 1 else 0, if (isUseObjectDetect) 1 else 0, gestureType)

            // Type 6 gets no DetectManager. When both flags are set, hand gesture wins, and both
            // listeners are registered even if no detection was started.
            if (model.getModelType() != 6) {
                if (manager == null) manager = DetectManager()
                if (arrayOf[1] == 1) {
                    manager!!.setHandGestureType(arrayOf[3])
                    manager!!.startGestureDetect()
                } else if (arrayOf[2] == 1) {
                    manager!!.startObjectDetect()
                }
                manager!!.registerObjectDetectListener(objectDetectedListener)
                manager!!.registerGestureDetectListener(gestureDetectedListener)
            }
            // The first array entry is always 1, so enabling depends only on segment readiness;
            // this line is reached only for a loaded model.
            listener.setEnable(arrayOf[0] == 1 && GestureTriggerRegistry.isSegmentReady())
        }

        AppExecutor.post {
            if (null != this@MaskStickerEffect.callback) {
                this@MaskStickerEffect.callback!!.onModelLoaded(model)
            }
        }
    }

    // Reads params.txt (or params.json) from the sticker folder and resolves all resource paths
    private fun loadStickerInternal(file: File): MaskModel? {
        val context: Context = AppContext.getContext()
        if (!file.exists()) {
            return null
        }
        // params.txt wins; params.json is used whenever params.txt is absent, without checking
        // that the json file exists.
        val paramsTxt = file.path + "/params.txt"
        val paramsPath = if (!File(paramsTxt).exists()) file.path + "/params.json" else paramsTxt
        val json = JsonUtil.getInstance().jsonStringFromFile(context, paramsPath)
        if (TextUtils.isEmpty(json)) {
            return null
        }
        val model = try {
            JsonUtil.getInstance().fromJson(json, MaskModel::class.java)
        } catch (e: Throwable) {
            Logger.errorWithThrowable("VideoFaceUtils", e)
            return null
        }
        if (model.getStickers() == null) {
            model.setStickers(ArrayList())
        }
        if (!TextUtils.isEmpty(model.getSound())) {
            model.setSoundPath(file.path + "/" + model.getSound())
        }
        model.setFolderPath(file.path)
        if (model.getLookUpFilters() != null) {
            // Lookups, masks and distortions each become a sticker inserted at index 0, so later
            // entries come first and all of them precede the stickers from params. Example:
            // lookups [A, B], masks [M] and distortions [D] give [D, M, B, A, params stickers...].
            for (lookUpModel in model.getLookUpFilters()) {
                lookUpModel.setLookupPath(file.path + "/" + lookUpModel.getFolder() + "/lookup.png")
                val sticker = Sticker()
                sticker.setStickerType("FACE_LOOK_UP_TYPE")
                sticker.setTriggerType(lookUpModel.getTriggerType())
                sticker.setLookUpModel(lookUpModel)
                sticker.setHiddenTriggerType(lookUpModel.getHiddenTriggerType())
                model.getStickers().add(0, sticker)
            }
        }
        if (model.getMasks() != null) {
            for (mask in model.getMasks()) {
                val metadataPath = file.path + "/" + mask.getFolder() + "/metadata.json"
                val metadata = JsonUtil.getInstance().jsonStringFromFile(context, metadataPath)
                val maskMetadata = JsonUtil.getInstance().fromJson(metadata, Mask::class.java)
                if (maskMetadata != null) {
                    // A mask whose metadata parses to null or lacks landmarks gets no sticker.
                    val landmarks = maskMetadata.landmarks ?: continue
                    mask.landmarks = landmarks
                    mask.setTexturePath(file.path + "/" + mask.getFolder() + "/texture.png")
                    val sticker = Sticker()
                    sticker.setStickerType("FACE_MASK_TYPE")
                    sticker.setTriggerType(mask.getTriggerType())
                    sticker.setHiddenTriggerType(mask.getHiddenTriggerType())
                    sticker.setMask(mask)
                    model.getStickers().add(0, sticker)
                }
            }
        }
        if (model.getDistortionList() != null) {
            for (mask in model.getDistortionList()) {
                val metadataPath = file.path + "/" + mask.getFolder() + "/metadata.json"
                val sticker = Sticker()
                sticker.setTriggerType(mask.getTriggerType())
                sticker.setHiddenTriggerType(mask.getHiddenTriggerType())
                sticker.setMask(mask)
                model.getStickers().add(0, sticker)
                // These are overwritten for each distortion, so the last one in the list sets face
                // scale, feature scale and wrap type.
                model.setFaceScale(mask.getStrength())
                model.setFaceFacialFeatureScale(mask.getStrengthB())
                model.setWrapType(mask.getType())
            }
        }
        // Runs after the insertions, so generated stickers also get the frame rate and folder
        // path. Any 3d layer sets the engine path to the folder's parent, and the last sticker
        // with a non-zero pitch shift sets the pitch mode.
        for (sticker in model.getStickers()) {
            sticker.setFrameRate(model.getFrameRate())
            sticker.setImageFolderPath(file.path)
            if (!TextUtils.isEmpty(sticker.getLayerType()) && sticker.getLayerType() == "3d") {
                model.setXengineEsPath(file.parent)
            }
            if (sticker.getAdditionalInfo() != null) {
                val soundPitchShift = sticker.getAdditionalInfo().getSoundPitchShift()
                if (soundPitchShift != 0) {
                    model.setSoundPitchMode(soundPitchShift)
                }
            }
        }
        if (model.getEffectList() != null) {
            for (item in model.getEffectList()) {
                item.setImageFolderPath(file.path)
            }
        }
        return model
    }

    override fun release() {

        if (null != manager) {
            manager!!.release()
        }
        manager = null
    }
}
