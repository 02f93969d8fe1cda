/*
 * Holds a fixed table from SimpleBeautyType values to the string parameter names that
 * FaceBeautyController.applyFaceValue hands to the filter's setFaceBeautyValue. Each
 * FaceBeautyController builds its own FaceBeautyKeys lazily, and the table itself is filled only
 * on the first read of map.
 */
package com.mm.beauty.keys

import com.galravan.beauty.module.beauty.SimpleBeautyType
import com.galravan.beauty.module.beauty.SimpleBeautyType.*

class FaceBeautyKeys {
    // The Lazy fills the table once, so later reads of map return the same mutable HashMap. A put
    // by any caller would therefore change the lookups for all later calls on this instance.
    private val mapLazy = lazy { HashMap<SimpleBeautyType, String>().apply {
        put(SHARPEN, "skin_sharpen")
        put(BIG_EYE, "big_eye")
        put(RUDDY, "skin_ruddy")
        put(SKIN_WHITENING, "skin_whitening")
        put(TEETH_WHITE, "teeth_whiten")

        put(JAW_SHAPE, "jaw_shape")              // 下颌缩放
        put(CHEEKBONE_WIDTH, "cheekbone_width")  // 颧骨缩放
        put(CHIN_LENGTH, "chin_length")          // 下巴长度缩放
        put(EYE_BRIGHT, "eye_brighten")            // 亮眼
        put(EYE_DISTANCE, "eye_distance")        // 眼减距
        put(EYE_HEIGHT, "eye_height")            // 眼睛高度
        put(EYE_TILT, "eye_tilt")                // 倾斜眼
        put(FACE_WIDTH, "face_width")                 // 面宽调整
        put(FOREHEAD, "forehead")                // 额头缩放
        put(JAW_WIDTH, "jaw_width")              // 下颌宽窄
        put(LIP_THICKNESS, "lip_thickness")      // 嘴唇厚度
        put(MOUTH_SIZE, "mouth_size")            // 嘴巴缩放
        put(NASOLABIAL_FOLDS, "remove_nasolabial_floads")  // 法令纹
        put(NOSE_LIFT, "nose_lift")              // 鼻头抬起
        put(NOSE_RIDGE_WIDTH, "nose_ridge_width") // 鼻梁宽窄
        put(NOSE_SIZE, "nose_size")              // 鼻子大小
        put(NOSE_TIP_SIZE, "nose_tip_size")      // 鼻头缩放
        put(NOSE_WIDTH, "nose_width")            // 鼻翼宽窄
        put(SHORTEN_FACE, "shorten_face")        // 短脸
        put(SKIN_SMOOTH, "skin_smooth")          // 磨皮
        put(SKIN_SMOOTHING_EYES, "remove_pouch") // 眼袋
        put(THIN_FACE, "thin_face")              // 瘦脸
    } }

    // 美颜类型到滤镜参数名的映射
    val map: HashMap<SimpleBeautyType, String> by mapLazy
}
