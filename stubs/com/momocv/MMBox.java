// Stand-in for the MoMo CV native library's detection box (com.momocv.MMBox; native engine, not
// served).
package com.momocv;

public class MMBox {
    public String class_name_;
    public int class_index_;
    public float x_;
    public float y_;
    public float width_;
    public float height_;
}
