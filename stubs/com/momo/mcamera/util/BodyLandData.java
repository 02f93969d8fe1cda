// Stand-in for the MoMo camera SDK's body-landmark data carried on MMCVInfo
// (com.momo.mcamera.util.BodyLandData; not served).
package com.momo.mcamera.util;

import com.momocv.bodylandmark.BodyLandmarkPostInfo;

public class BodyLandData {
    public BodyLandmarkPostInfo info;
}
