// Stand-in for the MoMo CV SDK's detector boxes (com.momo.mcamera.cv.MMCVBoxes; native engine, not
// served).
package com.momo.mcamera.cv;

import com.momocv.MMBox;

public class MMCVBoxes {
    public MMBox[] detectResult;
}
