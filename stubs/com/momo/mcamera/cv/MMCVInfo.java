// Stand-in for the MoMo CV SDK's per-frame detection info (com.momo.mcamera.cv.MMCVInfo; native
// engine, not served).
package com.momo.mcamera.cv;

import com.momo.mcamera.util.BodyLandData;
import com.momocv.beauty.BodyWarpInfo;
import com.momocv.videoprocessor.VideoInfo;

public class MMCVInfo {
    public int width;
    public int height;
    public int restoreDegree;
    public int cameraDegree;
    public byte[] frameData;
    public boolean isFrontCamera;
    public boolean detectExpress;
    public boolean transBodyInfo;
    public VideoInfo videoInfo;
    public Object singleFaceRigInfo;
    public void adjustMMCVInfo(int warpType) {}
    public void setBodyWarpInfo(BodyWarpInfo info) {}
    /**
     * setBodyLandData keeps nothing in this stub, so getBodyLandData always answers null, even
     * right after a set.
     */
    public BodyLandData getBodyLandData() { return null; }
    public void setBodyLandData(BodyLandData data) {}
}
