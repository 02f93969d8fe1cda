package com.zaldanex.allclass.lib_utils.notch;

import android.app.Activity;
import android.graphics.Rect;

/**
 * 刘海屏机型接口
 */
public interface NotchDevice {

    /**
     * 是否有刘海屏
     */
    boolean hasNotch(Activity activity);

    /**
     * 获取刘海处的矩形边界
     */
    Rect getCutoutRect(Activity activity);
}
