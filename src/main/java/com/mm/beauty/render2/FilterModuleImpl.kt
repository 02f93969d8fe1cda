/*
 * Runs a per-frame beauty and sticker pipeline on the render thread: process takes an input
 * texture plus frame data, builds face and body detection results in buildMMCVInfo, passes them to
 * sticker modules, and renders through a filter chain that ends at a LightningEngineFilter. setup
 * collects model paths, prepares the face and body detectors and optionally starts orientation
 * sensing, whose rotation feeds every degree computed per frame. Modules are added and removed
 * under a lock into a copy-on-write list; ModuleCheck holds cached flags about that list, which
 * buildMMCVInfo recomputes only while they are marked dirty. destroy tears down the chain and any
 * owned EGL context, and release stops the sensor and frees the detectors.
 */
package com.mm.beauty.render2

import android.hardware.SensorManager
import android.opengl.EGL14
import android.text.TextUtils
import android.util.Log

import com.galravan.beauty.BeautySdk
import com.galravan.beauty.config.ModelKeys
import com.galravan.beauty.model.FrameInput
import com.galravan.beauty.base.BeautyModule
import com.galravan.beauty.filter.IFilterModule
import com.galravan.beauty.module.sticker.IStickerModule
import com.galravan.beauty.module.beauty.IBeautyModule
import com.galravan.beauty.module.beauty.IBodyBeautyModule
import com.galravan.beauty.module.makeup.IMakeupBeautyModule
import com.galravan.beauty.model.datamode.DataModeResult
import com.galravan.beauty.util.CompatibleHelper
import com.mm.beauty.control.BodyBeautyController
import com.mm.beauty.makeup.MakeupModuleImpl
import com.mm.beauty.render.BeautyFilterChain
import com.mm.beauty.render.FuncVersionDispatcher
import com.mm.beauty.render.GestureTriggerRegistry
import com.mm.beauty.render.ModuleCheck
import com.mm.beauty.sticker.StickerModule
import com.mm.beauty.vision.BodyLandmarkLoader
import com.mm.beauty.vision.VideoLandmarkPipeline
import com.mm.beauty.vision.VideoLandmarkTask
import cv.warp.BodyWarpProcessor
import app.context.AppContext
import app.executor.Logger
import app.orientation.OrientationSensor
import app.orientation.RotationHelper
import com.momo.mcamera.cv.MMCVInfo
import com.momo.mcamera.cv.MMFrameInfo
import com.momo.mcamera.cv.MMParamsInfo
import com.momo.mcamera.glcore.EGL14Wrapper
import com.momo.mcamera.mask.LightningEngineFilter
import com.momo.mcamera.util.FacerigHelper
import com.momo.mcamera.util.SegmentHelper
import com.momocv.bodylandmark.BodyLandmarkPostInfo

import java.nio.ByteBuffer
import java.io.File
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * - init detection model and distributed call ability module
 */
class FilterModuleImpl : IFilterModule {
    /**
     * Set by both destroy and release and never cleared, so once true, process returns every input
     * texture unchanged.
     */
    private var released = false
    /**
     * Written by setSingleFrameDetect from any thread and read on the render thread while building
     * detection params; it always holds the opposite value of asyncFaceDetect.
     */
    @Volatile
    private var detectSingleFrame = false
    @Volatile
    private var asyncFaceDetect = true
    private var rotationEnabled = true
    /**
     * Zero means no frame has been processed yet; otherwise it holds the id of the thread that ran
     * the last process call.
     */
    private var renderThreadId = 0L

    /**
     * Created only by setup when rotation is enabled; its rotation drives the degree math in
     * buildMMCVInfo.
     */
    private var rotationHelper: RotationHelper? = null
    private var orientationSensor: OrientationSensor? = null
    private var eglWrapper: EGL14Wrapper? = null

    private val MODEL_COUNT by lazy { FuncVersionDispatcher.getModelNames().size }

    /**
     * Property initializers and init blocks run in declaration order, so when no EGL context is
     * current this dummy context is made current before engineFilter below constructs its
     * LightningEngineFilter; destroy releases it.
     */
    init {
        if (EGL14.eglGetCurrentContext() == EGL14.EGL_NO_CONTEXT) {
            eglWrapper = EGL14Wrapper()
            eglWrapper?.createDummyScreenEgl()
            eglWrapper?.makeCurrent()
        }
    }

    /* filter chain */
    private var engineFilter: LightningEngineFilter? = LightningEngineFilter()
    /**
     * Built on first use, by addModule or process, with the engine filter appended as the root
     * group's end filter; engineFilter must still be non-null at that point.
     */
    private val filterChainOperator by lazy {
        BeautyFilterChain().also { it.rootGroup.addEndFilter(engineFilter!!) }
    }

    private val mFaceDetectProcessor by lazy { VideoLandmarkPipeline() }
    private val bodyDetectProcessor by lazy { BodyLandmarkLoader() }
    /**
     * Iterated on the render thread while addModule and removeModule change it from other threads;
     * a copy-on-write list lets each iteration work on a stable snapshot.
     */
    private val modules by lazy { CopyOnWriteArrayList<BeautyModule>() }
    /**
     * Shares the same list instance, so its modules view always matches what addModule and
     * removeModule have changed.
     */
    private val moduleCheck by lazy { ModuleCheck(modules) }

    /* NOTE:
     * 在渲染线程调用
     */
    override fun process(pf: Int, frame: FrameInput): Int {
        // A released instance cannot be revived; callers need a new FilterModuleImpl.
        if (released) {
            Log.e("beauty-render", "IMMRenderModuleManager has released,please use a new one")
            return pf
        }

        // 未初始化完成时直接返回输入纹理
        if (!GestureTriggerRegistry.fileUtils.isAuthorized()) return pf

        // A thread change is only logged, not rejected, and the id below is overwritten with the
        // current thread, so only the change itself is reported.
        if (renderThreadId != 0L && renderThreadId != Thread.currentThread().id) {
            val err = "和上一次渲染线程 ID 不一致，请检查逻辑"
            Log.e("beauty-render", err)
        }

        renderThreadId = Thread.currentThread().id

        // detect frame
        try {
            // May return null, for example when no filter module is present or the face models are
            // missing; sticker modules and the chain still receive that null.
            val mmcvInfo = buildMMCVInfo(frame)

            // dispatch mmcvInfo
            modules.forEach { if (it is IStickerModule) it.setMMCVInfo(mmcvInfo) }

            // get filtered texture
            filterChainOperator.renderFrame(pf, frame, mmcvInfo)
        } catch (e: Throwable) {
            // Any failure in detection or rendering falls back to the untouched input texture so
            // the caller still has a frame to show.
            e.printStackTrace()
            return pf
        }

        // The result is the texture of the chain's modules end filter, not the input id.
        return filterChainOperator.modulesEndFilter.textureId
    }

    @Synchronized
    override fun destroy() {
        // Set before the thread check, so even when that check throws, later process calls stop
        // rendering.
        released = true

        // Only enforced once a frame has been rendered; before that, destroy may run on any
        // thread.
        if (renderThreadId != 0L && Thread.currentThread().id != renderThreadId) throw IllegalThreadStateException("需要在渲染线程调用！")
        renderThreadId = 0L

        // Touching filterChainOperator here creates the chain if it was never used, only to
        // destroy it.
        filterChainOperator.rootGroup.destroy()

        // eglWrapper is non-null only when the constructor had to create its own context, so an
        // external context is left alone.
        eglWrapper?.releaseEgl()
    }

    @Synchronized
    override fun addModule(module: BeautyModule) {
        // Duplicates are ignored; attach wires the module into the engine filter and root group
        // before it enters the list, so the render thread never sees an unattached module.
        if (module !in modules) {
            module.attach(engineFilter!!, filterChainOperator.rootGroup) // link previous filter
            modules.add(module)
            // The stickerAuth value current at add time is copied here, so setup must run before
            // adding sticker modules or they keep a null callback.
            if (module is StickerModule) {
                module.callback = stickerAuth
            }
            moduleCheck.onModuleChanged(module)
        }
    }

    @Synchronized
    override fun removeModule(module: BeautyModule) {
        // The module is released before removal, and ModuleCheck is notified so its cached flags
        // are recomputed on the next frame.
        if (module in modules) {
            module.release()
            modules.remove(module)
            moduleCheck.onModuleChanged(module)
        }
    }

    private var stickerAuth: IFilterModule.StickerAuthProxy? = null
    private var faceCountCallback: IFilterModule.FaceCountCallback? = null

    override fun setup(enableRotation: Boolean, stickerAuth: IFilterModule.StickerAuthProxy?, faceCount: IFilterModule.FaceCountCallback?) {
        this.rotationEnabled = enableRotation
        this.stickerAuth = stickerAuth
        this.faceCountCallback = faceCount

        // Maps each model name known to FuncVersionDispatcher to the path of the matching model,
        // keeping only files that exist.
        val modelPathMap = HashMap<String, String>()
        FuncVersionDispatcher.getModelNames().forEach {
            var path: String? = null
            val models = BeautySdk.getCvModel()
            when (it) {
                ModelKeys.getInstance().faKey() -> path = models.faModelPath
                ModelKeys.getInstance().faceSmallKey() -> path = models.faceSmallModelPath
                ModelKeys.getInstance().faceBigKey() -> path = models.faceBigModelPath
                ModelKeys.getInstance().odKey() -> path = models.odModelPath
                ModelKeys.getInstance().faceRigKey() -> path = models.faceRigModelPath
                ModelKeys.getInstance().segKey() -> path = models.segModelPath
                ModelKeys.getInstance().bodyLandmarkKey() -> path = models.bodyLandmarkModelPath
            }
            // Names that match no key leave path null, and empty or missing files are skipped, so
            // the detectors receive only usable paths.
            if (path != null && !TextUtils.isEmpty(path) && File(path).exists()) {
                modelPathMap[it] = path
            }
        }
        // Hands the filtered paths to the version-specific level, which prepares both the face and
        // body detectors.
        FuncVersionDispatcher.iFuncVersionLevel.prepareModels(modelPathMap, mFaceDetectProcessor, bodyDetectProcessor)

        // Sensor setup happens only on the first call with rotation enabled; later calls keep the
        // existing helper and sensor.
        if (enableRotation && rotationHelper == null) {
            rotationHelper = RotationHelper()
            val sensor = OrientationSensor(AppContext.getContext())
            // The rotation helper is attached as listener only when the device exposes both the
            // sensor and its manager.
            if (sensor.sensor != null && sensor.sensorManager != null) {
                sensor.listener = rotationHelper
            }
            // 开始监听方向传感器
            if (!sensor.listening) {
                val orientation = sensor.sensor
                if (orientation != null) {
                    val manager = sensor.sensorManager
                    if (manager != null) {
                        // listening is set before registering, so a repeated path through this
                        // block cannot register the same listener twice.
                        sensor.listening = true
                        // SENSOR_DELAY_UI keeps updates at a UI-level rate; readings reach
                        // rotationHelper, read each frame in buildMMCVInfo.
                        manager.registerListener(sensor.sensorListener, orientation, SensorManager.SENSOR_DELAY_UI)
                    }
                }
            }
            // Kept so release can stop listening and clear the sensor's references.
            orientationSensor = sensor
        }
    }

    /**
     * Single-frame detection turns asynchronous face detection off and vice versa; the change
     * applies the next time detection params are filled.
     */
    override fun setSingleFrameDetect(singleFrame: Boolean) {
        if (singleFrame) {
            detectSingleFrame = true
            asyncFaceDetect = false
        } else {
            detectSingleFrame = false
            asyncFaceDetect = true
        }
    }

    override fun setupWithListener(enableRotation: Boolean, initListener: IFilterModule.InitListener?, stickerAuth: IFilterModule.StickerAuthProxy?, faceCount: IFilterModule.FaceCountCallback?) {
        setup(enableRotation, stickerAuth, faceCount)
    }

    /**
     * Computes two angles, res[0] to rotate by for detection and res[1] the camera degree to
     * restore, then fills face, facerig, segment and body data as the active modules require.
     */
    private fun buildMMCVInfo(frame: FrameInput): MMCVInfo? {
        var mmcvInfo: MMCVInfo? = null
        // Without rotation enabled or a helper, the device rotation counts as 0.
        var rotationDegree = if (rotationEnabled && rotationHelper != null)
            rotationHelper!!.rotation.toInt()
        else
            0

        val dataMode = frame.dataMode
        // For DataModeResult the mirror flag is forced off; the front camera keeps the sensor
        // rotation, while a rear camera inverts a non-zero one, e.g. 90 becomes 270.
        if (dataMode is DataModeResult) {
            val isFrontCamera = dataMode.isFrontCamera
            dataMode.isMirror = false
            if (isFrontCamera || rotationDegree == 0) {
                // 前置镜像或者后置不需要转
            } else {
                rotationDegree = 360 - rotationDegree
            }
        } else {
            // Other data modes use the camera degree when the device is upright, otherwise 270
            // minus rotation, e.g. 90 gives 180 and 270 gives 0.
            if (rotationDegree == 0) {
                rotationDegree = dataMode.cameraDegree()
            } else {
                rotationDegree = (270 - rotationDegree)
            }
        }
        val res = intArrayOf(rotationDegree, dataMode.cameraDegree())

        // only executed when it needs!
        if (moduleCheck.filterDirty) {
            // Cleared before recomputing so the scan runs once per module change, not every frame.
            moduleCheck.filterDirty = false
            moduleCheck.hasFilterModules = moduleCheck.modules.any {
                it is StickerModule || it is IBeautyModule || it is IMakeupBeautyModule
            }
        }
        // Face detection runs only when a sticker, beauty or makeup module is present and the hand
        // feature is ready.
        if (moduleCheck.hasFilterModules && GestureTriggerRegistry.isHandFeatureReady()) {

            // 检测特征点
            val hasExpression = moduleCheck.modules.any { it is StickerModule && it.needExpression }
            val hasMakeup = modules.any { it is MakeupModuleImpl && it.filter?.containMakeup() == true }
            with(mFaceDetectProcessor) {
                // check model exists
                if (sourcePath == null || maskPath == null) {
                    // Either model path missing leaves mmcvInfo null, so this frame gets no face
                    // data.
                    Log.v("beauty-model", "fd or fa model is invalid,fd:$maskPath,fa:${sourcePath}")
                    mmcvInfo = null
                } else {
                    // running is set before posting so only one VideoLandmarkTask is queued while
                    // it runs.
                    if (!needsReset && !running) {
                        running = true
                        Logger.post(2, VideoLandmarkTask(this))
                    }

                    // Full face detection happens only while needsReset is true; otherwise this
                    // frame carries no face data.
                    if (needsReset) {
                        mmcvInfo = MMCVInfo().apply {
                            width = frame.width
                            height = frame.height
                            restoreDegree = res[1]
                            cameraDegree = res[0] // 需要测出来的角度(待旋转的角度),用于检测
                            frameData = frame.data
                            isFrontCamera = dataMode.isFrontCamera
                        }

                        /*
                         * face attributes
                         */

                        mmFrameInfo.apply {
                            format = frame.format
                            width = frame.width
                            height = frame.height
                            // ByteBuffer.wrap(...).array() returns the wrapped array itself, so
                            // the native side reads frame.data without a copy.
                            dataPtr = ByteBuffer.wrap(frame.data).array()
                            dataLen = frame.data.size
                            // Row step in bytes per format, e.g. width 720 gives 2880 for formats
                            // 4 and 5, 2160 for 24 and 25, and 720 for 17, 18 or any other format.
                            step_ = when (frame.format) {
                                4, 5 -> frame.width * 4
                                17, 18 -> frame.width
                                24, 25 -> frame.width * 3
                                else -> frame.width
                            }
                        }

                        mmParamsInfo.apply {
                            rotateDegree = res[0] // 需要测出来的角度(待旋转的角度),用于检测
                            poseEstimationType = 1
                            restoreDegree = res[1]
                            flipedShow = dataMode.isFrontCamera // 镜像
                            asynchronousFaceDetect = asyncFaceDetect // 异步检测
                            beautySwitch = false // 美颜开关
                            skinSwitch = false // 肤色开关
                            warpType = 9 // 人像变形
                            warpLevel1 = 0f // 人像变形比例
                            warpLevel2 = 0f // 人像变形比例
                            faceAlignmentVersion = 2
                            use_npd = false
                            mouth_sg = true // 张嘴检测
                            expressionSwitch = hasExpression // 表情检测
                            setEyeClassifySwitch(hasExpression) // 眼睛检测
                            // The expression flag is mirrored into the result so consumers know
                            // whether expression data was requested.
                            mmcvInfo?.detectExpress = hasExpression
                            // 镜头投影
                            fov = 45.0
                            zFar = 2000.0
                            zNear = 0.01
                            detect_single_frame = detectSingleFrame
                            // 渐变
                            faceWarpGradualSwitch = false
                            // High-end devices skip no frames when makeup is active, otherwise 2,
                            // and use a face interval of 15 versus 8 on other devices.
                            if (CompatibleHelper.isHighEndDevice(AppContext.getContext())) {
                                // 不错的机型
                                npdAccelerate = true
                                // 有美妆的时候需要每帧检测
                                if (hasMakeup) setFrameSkip(0) else setFrameSkip(2)
                                faceParams.frame_interval_ = 15
                            } else {
                                faceParams.frame_interval_ = 8
                            }
                        }

                        // detect
                        videoProcessor.ProcessFrame(mmFrameInfo.frame, mmParamsInfo.videoParams, mmcvInfo?.videoInfo)
                        mmcvInfo?.adjustMMCVInfo(9)

                        /*
                         * facerig
                         */

                        if (FuncVersionDispatcher.iFuncVersionLevel.supportsFaceRig() && FacerigHelper.isUseFacerig() && GestureTriggerRegistry.isStickerReady()) {
                            // Facerig needs version support, the facerig switch and sticker
                            // readiness; it reuses the same two angles as face detection.
                            paramsInfo.apply {
                                rotateDegree = res[0]
                                restoreDegree = res[1]
                                flipedShow = dataMode.isFrontCamera
                            }

                            mmFrame.apply {
                                format = frame.format
                                width = frame.width
                                height = frame.height
                                dataPtr = frame.data
                                dataLen = frame.data.size
                                step_ = when (frame.format) {
                                    4, 5 -> frame.width * 4
                                    17, 18 -> frame.width
                                    24, 25 -> frame.width * 3
                                    else -> frame.width
                                }
                            }
                            // Attached only when face detection produced a result, since mmcvInfo
                            // may still be null here.
                            mmcvInfo?.apply { singleFaceRigInfo = FacerigHelper.process(mmFrame, paramsInfo) }
                        }

                        /*
                         * process segment
                         */
                        SegmentHelper.setIsFrontCamera(dataMode.isFrontCamera)
                        // The segmentation helper receives the same camera side and angles as the
                        // detectors.
                        SegmentHelper.setRestoreDegree(res[1])
                        SegmentHelper.setRotateDegree(res[0])
                    }
                }
            }

            // Null whenever detection did not run or found no attribute list; the callback then
            // reports 0.
            val faceCount = mmcvInfo?.videoInfo?.faces_attributes_?.size

            // callback face count
            faceCountCallback?.apply { if (faceCount != null) onFaceCount(faceCount) else onFaceCount(0) }
        }

        // Reset each frame; only the body warp path below sets it back to true.
        mmcvInfo?.transBodyInfo = false

        if (moduleCheck.beautyDirty) {
            moduleCheck.beautyDirty = false
            // Cleared and recomputed only after a module change, like the filter flag above.
            moduleCheck.hasBeauty = moduleCheck.modules.any { it is IBodyBeautyModule }
        }
        if (moduleCheck.hasBeauty) {
            // 检测骨骼点
            /* 获取美体参数 */
            var bodyLevel: FloatArray? = null
            // The first BodyBeautyController with non-zero slimming or long-leg wins; when all are
            // zero, body detection is skipped.
            for (module in moduleCheck.modules) {
                if (module is BodyBeautyController && (module.slimming != 0f || module.longLeg != 0f)) {
                    bodyLevel = floatArrayOf(module.slimming, module.longLeg)
                    break
                }
            }
            if (bodyLevel != null) {
                with(bodyDetectProcessor) {
                    // Params are rebuilt per frame, while frameInfo, postInfo and the warp
                    // processor are created once and reused.
                    val paramsInfo = MMParamsInfo(5)
                    if (frameInfo == null) frameInfo = MMFrameInfo()
                    frameInfo?.apply {
                        format = frame.format
                        width = frame.width
                        height = frame.height
                        dataPtr = ByteBuffer.wrap(frame.data).array()
                        dataLen = frame.data.size
                        step_ = when (frame.format) {
                            4, 5 -> frame.width * 4
                            17, 18 -> frame.width
                            24, 25 -> frame.width * 3
                            else -> frame.width
                        }
                    }
                    paramsInfo.rotateDegree = res[0]
                    paramsInfo.restoreDegree = res[1]
                    paramsInfo.flipedShow = dataMode.isFrontCamera
                    paramsInfo.setUseTracking(true)
                    if (postInfo == null) postInfo = BodyLandmarkPostInfo()
                    landHelper?.process(frameInfo, paramsInfo, postInfo)
                    if (detector == null) detector = BodyWarpProcessor()
                    // Index 0 holds slimming and 1 long-leg, with the processor's own threshold
                    // between them.
                    detector?.setBodyParams(bodyLevel!![0], threshold, bodyLevel!![1]) // 设置瘦身大小与长腿比例
                    // When face detection produced nothing, a fresh MMCVInfo carries only the body
                    // warp result.
                    val info = mmcvInfo ?: MMCVInfo()
                    detector?.applyWarp(info, frame.width, frame.height, res[0], res[1], dataMode.isFrontCamera, postInfo)
                    info.transBodyInfo = true
                    mmcvInfo = info
                }
            }
        }

        return mmcvInfo
    }

    /**
     * Leaves the filter chain and EGL context to destroy; this only stops sensing and frees the
     * detectors.
     */
    override fun release() {
        released = true

        // 释放方向传感器
        if (orientationSensor != null) {
            orientationSensor?.apply {
                // Stops listening when active, then clears every sensor reference and quits the
                // handler's looper so nothing keeps the sensor alive.
                if (listening) stop()
                stop()
                sensorManager = null
                sensorListener = null
                sensor = null
                handler?.looper?.quit()
                handler = null
                listener = null // rotation helper
            }
        }

        // 释放人脸检测
        mFaceDetectProcessor.videoProcessor.Release()

        // 释放骨骼点检测
        with(bodyDetectProcessor) {
            // Either body component may never have been created when no body beauty was applied,
            // hence the null-safe calls.
            landHelper?.release()
            detector?.release()
        }
    }
}
