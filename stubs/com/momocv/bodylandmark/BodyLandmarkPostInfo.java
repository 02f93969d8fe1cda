// Stand-in for the MoMo CV native library's body-landmark result
// (com.momocv.bodylandmark.BodyLandmarkPostInfo; not served).
package com.momocv.bodylandmark;

public class BodyLandmarkPostInfo {
    public Object[] multi_person_;
}
