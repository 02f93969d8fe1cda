// Stand-in for the MoMo camera SDK's body-landmark helper (com.momo.mcamera.util.BodyLandHelper;
// native engine, not served).
package com.momo.mcamera.util;

import com.momo.mcamera.cv.MMFrameInfo;
import com.momo.mcamera.cv.MMParamsInfo;
import com.momocv.bodylandmark.BodyLandmarkPostInfo;

public class BodyLandHelper {
    public void setModelPath(String path) {}
    public void process(MMFrameInfo frame, MMParamsInfo params, BodyLandmarkPostInfo postInfo) {}
    public void release() {}
}
