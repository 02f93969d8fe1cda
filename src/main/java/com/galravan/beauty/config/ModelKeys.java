package com.galravan.beauty.config;

/** The keys under which the engine's CV models are named, one per model file of ModelPaths. */
public final class ModelKeys {
    private static final ModelKeys INSTANCE = new ModelKeys();

    public static ModelKeys getInstance() {
        return INSTANCE;
    }

    public String faKey() {
        return "mmcv_android_fa_model";
    }

    public String faceSmallKey() {
        return "mmcv_android_fd_small_model";
    }

    public String faceBigKey() {
        return "mmcv_android_fd_big_model";
    }

    public String odKey() {
        return "mmcv_android_od_model";
    }

    public String faceRigKey() {
        return "mmcv_android_facerig_model";
    }

    public String segKey() {
        return "mmcv_android_seg_model";
    }

    public String bodyLandmarkKey() {
        return "mmcv_android_bodylandmark_model";
    }
}
