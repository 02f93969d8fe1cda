// Stand-in for the MoMo CV SDK's detection parameters (com.momo.mcamera.cv.MMParamsInfo; native
// engine, not served).
package com.momo.mcamera.cv;

public class MMParamsInfo {
    public int rotateDegree;
    public int restoreDegree;
    public int poseEstimationType;
    public boolean flipedShow;
    public boolean asynchronousFaceDetect;
    public boolean beautySwitch;
    public boolean skinSwitch;
    public int warpType;
    public float warpLevel1;
    public float warpLevel2;
    public int faceAlignmentVersion;
    public boolean use_npd;
    public boolean mouth_sg;
    public boolean expressionSwitch;
    public double fov;
    public double zFar;
    public double zNear;
    public boolean detect_single_frame;
    public boolean faceWarpGradualSwitch;
    public boolean npdAccelerate;
    public FaceParams faceParams = new FaceParams();
    public Object videoParams;
    /**
     * The type argument is ignored, and setEyeClassifySwitch, setFrameSkip and setUseTracking do
     * nothing here. Only the public fields keep what a caller assigns.
     */
    public MMParamsInfo(int type) {}
    public void setEyeClassifySwitch(boolean on) {}
    public void setFrameSkip(int frames) {}
    public void setUseTracking(boolean on) {}
    public static class FaceParams {
        public int frame_interval_;
    }
}
