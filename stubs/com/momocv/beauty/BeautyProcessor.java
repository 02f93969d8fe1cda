// Stand-in for the MoMo CV native library's body-warp processor (com.momocv.beauty.BeautyProcessor;
// native engine, not served).
package com.momocv.beauty;

public class BeautyProcessor {
    public void Release() {}
    public void GetWarpedBodyPoints(BodyWarpParams params, BodyWarpInfo info) {}
}
