// Stand-in for the MoMo camera SDK's engine filter (com.momo.mcamera.mask.LightningEngineFilter;
// native engine, not served): takes every call and does nothing.
package com.momo.mcamera.mask;

import com.momo.mcamera.cv.MMCVBoxes;

public class LightningEngineFilter extends project.android.imageprocessing.b.a {
    /**
     * No code in this stub assigns engineDispather, so it stays null unless a caller sets it.
     */
    public EngineDispatcher engineDispather;
    public void clearAllEngineStickerModel() {}
    public void add3DMaskModel(MaskModel model, boolean render) {}
    public void setFaceBeautyValue(String feature, float value) {}
    public void setWhitenV3SubVersion(int version) {}
    public void setDegreeV3SubVersion(int version) {}
    public void clearLookup() {}
    public void addLibraryPath(String path) {}
    public void setLookup0Path(String resourceId) {}
    public void setLookup0Intensity(float intensity) {}
    public void addMakeup(String path) {}
    public void setMakeupIntensity(String type, float value) {}
    public void setLipsTexture(int type) {}
    public void removeMakeupWithType(String type) {}
    public void removeMakeupAll() {}
    /**
     * containMakeup always answers false here, even after addMakeup, because addMakeup stores
     * nothing.
     */
    public boolean containMakeup() { return false; }
    public static class EngineDispatcher {
        public void onObjectDetected(MMCVBoxes boxes) {}
    }
}
