// Stand-in for the MoMo camera SDK's face-info receiver (com.momo.mcamera.cv.FaceDetectInterface;
// not served).
package com.momo.mcamera.cv;

public interface FaceDetectInterface {
    void setMMCVInfo(MMCVInfo info);
}
