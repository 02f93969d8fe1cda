// Stand-in for the MoMo CV SDK's gesture/object detection manager
// (com.momo.mcamera.cv.detect.DetectManager; native engine, not served).
package com.momo.mcamera.cv.detect;

import com.momo.mcamera.cv.MMCVInfo;

public class DetectManager {
    public void setMMCVInfo(MMCVInfo info) {}
    public void setHandGestureType(int type) {}
    public void startGestureDetect() {}
    public void startObjectDetect() {}
    public void registerObjectDetectListener(IDetectManager.IObjectDetectListener listener) {}
    public void registerGestureDetectListener(IDetectManager.IGestureDetectListener listener) {}
    public void release() {}
}
