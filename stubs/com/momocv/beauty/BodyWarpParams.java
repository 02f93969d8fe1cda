// Stand-in for the MoMo CV native library's body-warp parameters (com.momocv.beauty.BodyWarpParams;
// not served).
package com.momocv.beauty;

public class BodyWarpParams {
    public BodyWarpGroup[] body_warp_params_group_;
    public int image_width_;
    public int image_height_;
    public Object[] body_keypoints_;
    public int rotate_degree_;
    public int restore_degree_;
    public boolean fliped_show_;
    public boolean body_warp_gradual_switch_;
    public float body_warp_gradual_thresh_;
}
