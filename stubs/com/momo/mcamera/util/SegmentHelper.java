// Stand-in for the MoMo camera SDK's segmentation helper (com.momo.mcamera.util.SegmentHelper;
// native engine, not served).
package com.momo.mcamera.util;

public class SegmentHelper {
    public static void setModelPath(String path) {}
    public static void setIsFrontCamera(boolean front) {}
    public static void setRestoreDegree(int degree) {}
    public static void setRotateDegree(int degree) {}
}
