// Stand-in for the XEngine's LightningRender JNI surface
// (com.momo.xeengine.lightningrender.LightningRenderJNI; native engine, not served): declarations
// only.
package com.momo.xeengine.lightningrender;

public abstract class LightningRenderJNI {
    public void onStickerPlayCompleted(String stickerId, String businessType, String modelPath, long startTime, int flags, int type) {}
    /**
     * No code here loads a native library, so calling any of these native methods throws
     * UnsatisfiedLinkError unless the engine's library has been loaded first.
     */
    protected native long nativeInit(boolean debug);
    protected native long nativeGetDirectorPointer(long handle);
    protected native void nativeRelease(long handle);
    protected native void nativeMakeupLevelAddEffect(long handle, String modelPath);
    protected native void nativeMakeupLevelRemoveWithType(long handle, String modelName);
    protected native void nativeMakeupLevelRemoveAll(long handle);
    protected native void nativeMakeupLevelSetEffectIntensity(long handle, String modelName, float intensity);
    protected native void nativeMakeupLipsSetLipsEffect(long handle, int type);
    protected native void nativeAddEngineModel(long handle, String stickerId, String businessType, String path, long startTime, int flags);
    protected native void nativeClearEngineModel(long handle, String businessType);
    protected native void nativeClearEngineModelWithId(long handle, String modelId);
    protected native void nativeClearAllEngineModel(long handle);
    protected native void nativeSetTextureData(long handle, String modelPath, byte[] data, int width, int height);
    protected native void nativeSwitchV3DegreeSubVersion(long handle, int version);
    protected native void nativeSwitchSkinSmooth(long handle, int version);
    protected native void nativeSwitchSkinWhite(long handle, int version);
    protected native void nativeSetFaceBeautyValue(long handle, String feature, float value);
    protected native void nativeSetBeautyEnable(long handle, boolean enable);
    protected native void nativeSwitchSkinV3WhiteVersion(long handle, int version);
    protected native void nativeSetLookup0Intensity(long handle, float intensity);
    protected native void nativeSetLookup1Intensity(long handle, float intensity);
    protected native void nativeSetLookup0Path(long handle, String path);
    protected native void nativeSetLookup1Path(long handle, String path);
    protected native void nativeClearLookup0(long handle);
    protected native void nativeClearLookup1(long handle);
    protected native void nativeSetLookupEnable(long handle, boolean enable);
}
