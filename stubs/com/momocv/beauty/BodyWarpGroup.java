// Stand-in for the MoMo CV native library's body-warp group (com.momocv.beauty.BodyWarpGroup; not
// served).
package com.momocv.beauty;

public class BodyWarpGroup {
    public float body_width_;
    public float legs_length_;
    public float up_body_scale_factor_;
}
