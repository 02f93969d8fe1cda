// Stand-in for the MoMo CV SDK's gesture filter hook (com.momo.mcamera.cv.gesture.CVDetector; not
// served).
package com.momo.mcamera.cv.gesture;

public class CVDetector {
    public interface Detecter {
        boolean gestureDetect(String typeName);
    }
}
