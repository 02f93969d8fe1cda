/*
 * Wraps a native engine handle and exposes makeup, sticker, beauty and lookup controls as four
 * anonymous level objects. Control methods never call native code directly: once initialize() has
 * created the handle and EngineDirector, each call queues a lambda on director.taskQueue, and the
 * native call runs when that queue is drained. Before initialization most calls log "engine not
 * init" and are dropped. setSkinSmooth, setSkinWhite and sendMessage are instead parked in
 * pendingTasks, which initialize() moves into the director queue. release() frees the handle and
 * clears director, after which calls log again.
 */
package d.m.a.engine;

import android.text.TextUtils;
import android.util.Log;

import com.momo.xeengine.XELogger;
import com.momo.xeengine.lightningrender.LightningRenderJNI;

import lightning.render.sdk.director.EngineDirector;
import d.m.a.touch.ExtendedTouchListener;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class LightningRenderEngine extends LightningRenderJNI implements RenderEngine {
    // 本地引擎句柄
    public long nativeHandle;
    // 引擎初始化前缓存的任务
    public final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    /**
     * Null before initialize() and after release(); every public control method tests this field,
     * not nativeHandle, to choose between queueing, caching and logging.
     */
    public EngineDirector director;

    /**
     * Comes from EngineBuilder.engineName; it is passed to EngineDirector and also serves as the
     * XELogger key in logNotInitialized.
     */
    public final String dataPath;

    /**
     * Used only as the argument to nativeInit; EngineBuilder passes its enabled flag here.
     */
    public final boolean debugEnabled;

    /**
     * Optional; when null, play-completed events from onStickerPlayCompleted are dropped.
     */
    public StickerCallback stickerCallback = null;

    public LightningRenderEngine(String dataPath, boolean debugEnabled) {
        this.dataPath = dataPath;
        this.debugEnabled = debugEnabled;
    }

    /**
     * Returns null after logging when uninitialized, so callers must null-check the result.
     */
    public ExtendedTouchListener getEventDispatcher() {
        if (director == null) {
            logNotInitialized("getEventDispatcher");
            return null;
        }
        return director.eventDispatcher;
    }

    public XELogger getLogger() {
        if (director == null) {
            logNotInitialized("getLogger");
            return null;
        }
        return director.logger;
    }

    /**
     * Returns early while a handle is live, so repeated calls are no-ops; after release() sets the
     * handle to 0, a new native engine and director are created.
     */
    public void initialize() {
        if (nativeHandle != 0) {
            return;
        }

        // The handle must exist first, because the director is built from the pointer fetched
        // through it.
        nativeHandle = nativeInit(debugEnabled);
        director = new EngineDirector(nativeGetDirectorPointer(nativeHandle), dataPath);

        // Drains in FIFO order, so cached calls keep their request order: setSkinSmooth(1) then
        // setSkinWhite(2) run in that order, and both run before any call queued after
        // initialization.
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            director.taskQueue.add(task);
        }
    }

    /**
     * Synchronized, and it zeroes the handle after freeing it, so a second release() skips
     * nativeRelease.
     */
    public synchronized void release() {
        if (nativeHandle != 0) {
            nativeRelease(nativeHandle);
            nativeHandle = 0;
            director = null;
        }
    }

    /**
     * Copies the arguments into a new StickerInfo for the callback; the type argument has no field
     * in StickerInfo and is not passed on.
     */
    @Override
    public void onStickerPlayCompleted(final String stickerId, String businessType, String modelPath, long startTime, int flags, int type) {
        if (stickerCallback != null) {
            final StickerInfo info = new StickerInfo();
            info.stickerId = stickerId;
            info.businessType = businessType;
            info.stickerPath = modelPath;
            info.startTime = startTime;
            info.flags = flags;
            try {
                stickerCallback.onPlayCompleted(info);
            } catch (Exception e) {
                Log.e("[XENGINE]", "LightningRenderImpl::onStickerPlayCompleted " + e);
            }
        }
    }

    /**
     * Each public method logs and returns when director is null; otherwise it queues a lambda for
     * the matching private method. That method reads nativeHandle when the task runs, not when it
     * is queued.
     */
    public final MakeupLevel makeupLevel = new MakeupLevel() {

        public void addEffect(final String modelPath) {
            if (director == null) {
                logNotInitialized("IMakeupLevel.addEffect");
                return;
            }

            director.taskQueue.add(() -> applyAddEffect(modelPath));
        }

        private void applyAddEffect(String modelPath) {
            nativeMakeupLevelAddEffect(nativeHandle, modelPath);
        }

        public void removeWithType(final String modelName) {
            if (director == null) {
                logNotInitialized("IMakeupLevel.removeWithType");
                return;
            }

            director.taskQueue.add(() -> applyRemoveWithType(modelName));
        }

        private void applyRemoveWithType(String modelPath) {
            nativeMakeupLevelRemoveWithType(nativeHandle, modelPath);
        }

        public void removeAll() {
            if (director == null) {
                logNotInitialized("IMakeupLevel.removeAll");
                return;
            }

            director.taskQueue.add(() -> clearAllEffects());
        }

        private void clearAllEffects() {
            nativeMakeupLevelRemoveAll(nativeHandle);
        }

        public void setEffectIntensity(String modelName, float intensity) {
            if (director == null) {
                logNotInitialized("IMakeupLevel.setEffectIntensity");
                return;
            }

            director.taskQueue.add(() -> applyEffectIntensity(modelName, intensity));
        }

        private void applyEffectIntensity(String modelName, float intensity) {
            nativeMakeupLevelSetEffectIntensity(nativeHandle, modelName, intensity);
        }

        // The type value is forwarded unchanged to the native lips call; no range is checked here.
        public void setLipsEffect(int type) {
            if (director == null) {
                logNotInitialized("IMakeupLevel.setLipsEffect");
                return;
            }

            director.taskQueue.add(() -> applyLipsEffect(type));
        }

        private void applyLipsEffect(int type) {
            nativeMakeupLipsSetLipsEffect(nativeHandle, type);
        }
    };

    /**
     * Follows the same queue-or-log rule as makeupLevel, except that add() also ignores a null
     * StickerInfo.
     */
    public final StickerLevel stickerLevel = new StickerLevel() {

        public void add(StickerInfo stickerInfo) {
            // Checked before director, so a null argument is dropped silently, without the
            // not-initialized log.
            if (stickerInfo == null) {
                return;
            }
            if (director == null) {
                logNotInitialized("IStickerLevel.add");
                return;
            }

            director.taskQueue.add(() -> applyAdd(stickerInfo));
        }

        // The message and the native add run inside one queued task, so they stay adjacent. Fields
        // are read when the task runs, so edits to stickerInfo made after add() but before the
        // queue drains are what native code receives. An unset startTime is passed as its default
        // of -1.
        private void applyAdd(StickerInfo stickerInfo) {
            director.sendMessage(stickerInfo.stickerId);
            nativeAddEngineModel(nativeHandle, stickerInfo.stickerId,
                    stickerInfo.businessType,
                    stickerInfo.stickerPath,
                    stickerInfo.startTime,
                    stickerInfo.flags);
        }

        // Clears every model of the given business type; removeById targets one id, and removeAll
        // clears everything.
        public void removeByBusinessType(final String businessType) {
            if (director == null) {
                logNotInitialized("IStickerLevel.removeByBusinessType");
                return;
            }

            director.taskQueue.add(() -> applyRemoveByBusinessType(businessType));
        }

        private void applyRemoveByBusinessType(String businessType) {
            nativeClearEngineModel(nativeHandle, businessType);
        }

        public void removeById(String modelId) {
            if (director == null) {
                logNotInitialized("IStickerLevel.removeByID");
                return;
            }

            director.taskQueue.add(() -> applyRemoveById(modelId));
        }

        private void applyRemoveById(String modelId) {
            nativeClearEngineModelWithId(nativeHandle, modelId);
        }

        public void removeAll() {
            if (director == null) {
                logNotInitialized("IStickerLevel.removeAll");
                return;
            }

            director.taskQueue.add(() -> applyRemoveAll());
        }

        private void applyRemoveAll() {
            nativeClearAllEngineModel(nativeHandle);
        }

        // The lambda holds the same array reference, so the bytes passed are those present when
        // the queued task runs; width and height are forwarded unchecked.
        public void setTextureData(String modelPath, byte[] textureData, int width, int height) {
            if (director == null) {
                logNotInitialized("IStickerLevel.setTextureData");
                return;
            }

            director.taskQueue.add(() -> applySetTextureData(modelPath, textureData, width, height));
        }

        private void applySetTextureData(String modelPath, byte[] textureData, int width, int height) {
            nativeSetTextureData(nativeHandle, modelPath, textureData, width, height);
        }
    };

    /**
     * Uses a mixed policy: setSkinSmooth and setSkinWhite are cached before initialization, while
     * every other method here logs and drops the call.
     */
    public final BeautyLevel beautyLevel = new BeautyLevel() {
        public void setDegreeV3SubVersion(final int version) {
            if (director == null) {
                logNotInitialized("IBeautyLevel.setDegreeV3SubVersion");
                return;
            }
            director.taskQueue.add(() -> applyDegreeV3SubVersion(version));
        }

        private void applyDegreeV3SubVersion(int version) {
            nativeSwitchV3DegreeSubVersion(nativeHandle, version);
        }

        // 引擎未初始化时先缓存, 初始化后再执行
        public void setSkinSmooth(final int version) {
            // The task is built once, so the same runnable goes to whichever queue applies. For
            // example, setSkinSmooth(2) before initialize() lands in pendingTasks, moves to
            // taskQueue during initialize(), and then calls nativeSwitchSkinSmooth(handle, 2).
            Runnable task = () -> applySkinSmooth(version);
            if (director != null) {
                director.taskQueue.add(task);
            } else {
                // Cached tasks run only if initialize() is later called.
                pendingTasks.add(task);
            }
        }

        private void applySkinSmooth(int version) {
            nativeSwitchSkinSmooth(nativeHandle, version);
        }

        // 引擎未初始化时先缓存, 初始化后再执行
        public void setSkinWhite(final int version) {
            Runnable task = () -> applySkinWhite(version);
            if (director != null) {
                director.taskQueue.add(task);
            } else {
                pendingTasks.add(task);
            }
        }

        private void applySkinWhite(int version) {
            nativeSwitchSkinWhite(nativeHandle, version);
        }

        public void setFaceBeautyValue(String feature, float value) {
            // TextUtils.isEmpty is true for null or "", so such a call returns before the director
            // check and is never logged.
            if (TextUtils.isEmpty(feature)) {
                return;
            }
            if (director == null) {
                logNotInitialized("IBeautyLevel.setFaceBeautyValue");
                return;
            }


            director.taskQueue.add(() -> applyFaceBeautyValue(feature, value));
        }

        private void applyFaceBeautyValue(String feature, float value) {
            nativeSetFaceBeautyValue(nativeHandle, feature, value);
        }

        public void setEnable(boolean enable) {
            if (director == null) {
                logNotInitialized("IBeautyLevel.setEnable");
                return;
            }
            director.taskQueue.add(() -> applyEnable(enable));
        }

        private void applyEnable(boolean enable) {
            nativeSetBeautyEnable(nativeHandle, enable);
        }

        // Forwards to the native white-skin V3 switch, not to the degree switch used by
        // setDegreeV3SubVersion.
        public void setWhitenV3SubVersion(final int version) {
            if (director == null) {
                logNotInitialized("IBeautyLevel.setWhitenV3SubVersion");
                return;
            }
            director.taskQueue.add(() -> applyWhitenV3SubVersion(version));
        }

        private void applyWhitenV3SubVersion(int version) {
            nativeSwitchSkinV3WhiteVersion(nativeHandle, version);
        }
    };

    /**
     * Addresses two lookup slots, 0 and 1; the index is validated only inside the queued task.
     */
    public final LookupLevel lookupLevel = new LookupLevel() {

        public void setIntensity(final int index, final float intensity) {
            if (director == null) {
                logNotInitialized("ILookupLevel.setIntensity");
                return;
            }
            director.taskQueue.add(() -> applyIntensity(index, intensity));
        }

        private void applyIntensity(int index, float intensity) {
            // Any other index is still queued but does nothing when it runs: setIntensity(2, 0.5f)
            // calls no native method and logs nothing.
            if (index == 0) {
                nativeSetLookup0Intensity(nativeHandle, intensity);
            } else if (index == 1) {
                nativeSetLookup1Intensity(nativeHandle, intensity);
            }
        }

        public void setPath(final int index, final String filePath) {
            if (director == null) {
                logNotInitialized("ILookupLevel.setPath");
                return;
            }
            director.taskQueue.add(() -> applyPath(index, filePath));
        }

        private void applyPath(int index, String filePath) {
            // Same slot rule as applyIntensity; indexes other than 0 or 1 are ignored silently.
            if (index == 0) {
                nativeSetLookup0Path(nativeHandle, filePath);
            } else if (index == 1) {
                nativeSetLookup1Path(nativeHandle, filePath);
            }
        }

        public void clear(final int index) {
            if (director == null) {
                logNotInitialized("ILookupLevel.clear");
                return;
            }
            director.taskQueue.add(() -> applyClear(index));
        }

        private void applyClear(int index) {
            // Same slot rule; indexes other than 0 or 1 are ignored silently.
            if (index == 0) {
                nativeClearLookup0(nativeHandle);
            } else if (index == 1) {
                nativeClearLookup1(nativeHandle);
            }
        }

        // A single flag covers both lookup slots.
        public void setEnable(boolean enable) {
            if (director == null) {
                logNotInitialized("ILookupLevel.setEnable");
                return;
            }
            director.taskQueue.add(() -> applyEnable(enable));
        }

        private void applyEnable(boolean enable) {
            nativeSetLookupEnable(nativeHandle, enable);
        }
    };

    /**
     * 打印引擎未初始化的错误日志
     * @param methodTag 方法Tag
     */
    public final void logNotInitialized(final String methodTag) {
        // For example, stickerLevel.add before initialization produces
        // "[LightningRender]IStickerLevel.add: engine not init", written to logcat and to the
        // global log keyed by dataPath.
        String message = "[LightningRender]" + methodTag + ": " + "engine not init";
        Log.e("[XENGINE]", message);
        XELogger.printGlobalError(dataPath, message);
    }

    /**
     * Runs only as a cached task, which is moved to taskQueue by initialize(), so director is
     * already set when it executes.
     */
    private void deferSendMessage(String msg) {
        director.sendMessage(msg);
    }

    // 引擎未初始化时先缓存, 初始化后再发送
    public void sendMessage(final String msg) {
        if (director == null) {
            pendingTasks.add(() -> deferSendMessage(msg));
        } else {
            director.sendMessage(msg);
        }
    }
}
