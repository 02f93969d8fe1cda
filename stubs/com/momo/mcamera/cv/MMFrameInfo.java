// Stand-in for the MoMo CV SDK's frame description (com.momo.mcamera.cv.MMFrameInfo; native engine,
// not served).
package com.momo.mcamera.cv;

public class MMFrameInfo {
    public int format;
    public int width;
    public int height;
    public byte[] dataPtr;
    public int dataLen;
    public int step_;
    public Object frame;
}
