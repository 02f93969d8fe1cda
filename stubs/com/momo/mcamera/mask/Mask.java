// Stand-in for the MoMo camera SDK's mask / distortion entry (com.momo.mcamera.mask.Mask; not
// served).
package com.momo.mcamera.mask;

public class Mask {
    public float[] landmarks;
    public String getObjectTriggerType() { return ""; }
    public String getFolder() { return ""; }
    public void setTexturePath(String path) {}
    public int getTriggerType() { return 0; }
    public int getHiddenTriggerType() { return 0; }
    public float getStrength() { return 0; }
    public float getStrengthB() { return 0; }
    public int getType() { return 0; }
}
