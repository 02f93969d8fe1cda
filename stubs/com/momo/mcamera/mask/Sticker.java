// Stand-in for the MoMo camera SDK's sticker entry (com.momo.mcamera.mask.Sticker; not served).
package com.momo.mcamera.mask;

public class Sticker {
    public String getObjectTriggerType() { return ""; }
    public boolean isUseHandGestureDetectNewVersion() { return false; }
    public int getHandGestureType() { return 0; }
    public void setStickerType(String type) {}
    public void setTriggerType(int type) {}
    public void setHiddenTriggerType(int type) {}
    public void setLookUpModel(LookUpModel model) {}
    public void setMask(Mask mask) {}
    public void setFrameRate(int rate) {}
    public void setImageFolderPath(String path) {}
    public String getLayerType() { return ""; }
    /**
     * getAdditionalInfo always gives null in this stub, and every other getter here returns a
     * fixed empty value.
     */
    public AdditionalInfo getAdditionalInfo() { return null; }
    public static class AdditionalInfo {
        public int getSoundPitchShift() { return 0; }
    }
}
