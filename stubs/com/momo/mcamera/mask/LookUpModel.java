// Stand-in for the MoMo camera SDK's lookup-filter entry of a sticker model (not served; its class
// name is not in the first commit).
package com.momo.mcamera.mask;

public class LookUpModel {
    public void setLookupPath(String path) {}
    public String getFolder() { return ""; }
    public int getTriggerType() { return 0; }
    public int getHiddenTriggerType() { return 0; }
}
