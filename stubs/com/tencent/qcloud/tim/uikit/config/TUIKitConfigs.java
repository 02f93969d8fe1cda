// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.config;

public class TUIKitConfigs {
    /** Whether strangers' messages older than Strager_Discard_time are cleared, and that age. */
    public static boolean is_clear_stranger;
    public static long Strager_Discard_time;
    private GeneralConfig generalConfig = new GeneralConfig();
    private Object customFaceConfig;

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public void setGeneralConfig(GeneralConfig generalConfig) {
        this.generalConfig = generalConfig;
    }

    public void setCustomFaceConfig(Object customFaceConfig) {
        this.customFaceConfig = customFaceConfig;
    }
}
