// Stand-in for the MoMo camera SDK's sticker model parsed from params.txt
// (com.momo.mcamera.mask.MaskModel; not served).
package com.momo.mcamera.mask;

import java.util.ArrayList;
import java.util.List;

public class MaskModel {
    /**
     * getAdditionalInfo always gives null in this stub.
     */
    public AdditionalInfo getAdditionalInfo() { return null; }
    /**
     * Each getter here builds a fresh empty list on every call, so setStickers has no effect on
     * what getStickers returns.
     */
    public List<Sticker> getStickers() { return new ArrayList<>(); }
    public void setStickers(List<Sticker> stickers) {}
    public List<Mask> getDistortionList() { return new ArrayList<>(); }
    public List<Mask> getMasks() { return new ArrayList<>(); }
    public List<LookUpModel> getLookUpFilters() { return new ArrayList<>(); }
    public List<EffectItem> getEffectList() { return new ArrayList<>(); }
    public int getModelType() { return 0; }
    public String getSound() { return ""; }
    public void setSoundPath(String path) {}
    public void setFolderPath(String path) {}
    public void setFaceScale(float scale) {}
    public void setFaceFacialFeatureScale(float scale) {}
    public void setWrapType(int type) {}
    public int getFrameRate() { return 0; }
    public void setXengineEsPath(String path) {}
    public void setSoundPitchMode(int mode) {}
    public static class AdditionalInfo {
        public boolean isAnimojiDetectEnable() { return false; }
        public boolean isObjectDetectEnable() { return false; }
    }
    public static class EffectItem {
        public void setImageFolderPath(String path) {}
    }
}
