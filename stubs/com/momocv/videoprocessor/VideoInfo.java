// Stand-in for the MoMo CV native library's face results (its class name is not in the first
// commit; MMCVInfo.videoInfo).
package com.momocv.videoprocessor;

public class VideoInfo {
    public Object[] faces_attributes_;
}
