// Stand-in for the MoMo camera SDK's EGL helper (com.momo.mcamera.glcore.EGL14Wrapper; not served):
// makes no EGL context.
package com.momo.mcamera.glcore;

public class EGL14Wrapper {
    public void createDummyScreenEgl() {}
    public void makeCurrent() {}
    public void releaseEgl() {}
}
