// Stand-in for the MoMo CV SDK's object detector (com.momo.mcamera.cv.ObjectDetector; native
// engine, not served).
package com.momo.mcamera.cv;

public class ObjectDetector {
    public static ObjectDetector getInstance() { return new ObjectDetector(); }
    public void loadModel(String path) {}
}
