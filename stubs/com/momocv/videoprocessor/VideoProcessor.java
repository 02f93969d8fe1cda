// Stand-in for the MoMo CV native library's face detector / tracker
// (com.momocv.videoprocessor.VideoProcessor; native engine, not served).
package com.momocv.videoprocessor;

public class VideoProcessor {
    public boolean ProcessFrame(Object frame, Object videoParams, VideoInfo info) { return false; }
    public void Release() {}
}
