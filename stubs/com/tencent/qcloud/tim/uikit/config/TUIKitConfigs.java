// Stand-in for the TUIKit UI kit, a customised source module that is not served: the members the
// app calls, over the in-memory IM of com.tencent.imsdk.v2.
package com.tencent.qcloud.tim.uikit.config;

public class TUIKitConfigs {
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
