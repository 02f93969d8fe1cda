// Stand-in for the MoMo camera SDK's face-rig model callbacks
// (com.momo.mcamera.util.FaceRigHandler; not served).
package com.momo.mcamera.util;

public interface FaceRigHandler {
    byte[] onAssembleFaceRigFeature();
    void onFaceDetect(int faceCount);
    void onFaceRigStatusChanged(boolean isRigged, FaceRigAnim anim);
    byte[] onLoadFaModel();
    byte[] onLoadFaceRigModel();
    byte[] onLoadFdModel();
    void onSaveFadeRigFeature(byte[] feature);
    void onStartFaceRigModel();
    void onStopFaceRigModel();
    class FaceRigAnim {
    }
}
