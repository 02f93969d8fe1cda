/*
 * Resolves the absolute paths of seven model files under one root directory, once at construction.
 * The paths are only built and never checked, so a missing file is not detected here.
 */
package cv.warp

import java.io.File

class ModelPaths(rootPath: String) {
    val faModelPath: String = File(rootPath, "mmcv_android_fa_model").absolutePath

    val faceSmallModelPath: String = File(rootPath, "mmcv_android_fd_small_model").absolutePath

    val faceBigModelPath: String = File(rootPath, "mmcv_android_fd_big_model").absolutePath

    val faceRigModelPath: String = File(rootPath, "mmcv_android_facerig_model").absolutePath

    val odModelPath: String = File(rootPath, "mmcv_android_od_model").absolutePath

    val segModelPath: String = File(rootPath, "mmcv_android_seg_model").absolutePath

    val bodyLandmarkModelPath: String =
        File(rootPath, "mmcv_android_bodylandmark_model").absolutePath
}
