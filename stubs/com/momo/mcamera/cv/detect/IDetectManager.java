// Stand-in for the MoMo CV SDK's detector listeners (com.momo.mcamera.cv.detect.IDetectManager; not
// served).
package com.momo.mcamera.cv.detect;

import com.momo.mcamera.cv.MMCVBoxes;

public interface IDetectManager {
    interface IObjectDetectListener {
        void onObjectDetected(MMCVBoxes boxes);
    }
    interface IGestureDetectListener {
    }
}
