// Stand-in for the MoMo CV native library's body-warp result (com.momocv.beauty.BodyWarpInfo; not
// served).
package com.momocv.beauty;

public class BodyWarpInfo {
}
