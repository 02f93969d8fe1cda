// Stand-in for the MoMo camera SDK's face-rig (animoji) helper
// (com.momo.mcamera.util.FacerigHelper; native engine, not served).
package com.momo.mcamera.util;

import com.momo.mcamera.cv.MMFrameInfo;
import com.momo.mcamera.cv.MMParamsInfo;

public class FacerigHelper {
    public static void setUseAnimojiFaceRig(boolean use) {}
    public static boolean isUseFacerig() { return false; }
    public static void registerFaceRigHandler(FaceRigHandler handler) {}
    public static Object process(MMFrameInfo frame, MMParamsInfo params) { return null; }
}
