package com.galravan.beauty.module.beauty

/**
 * 简单美颜
 */
enum class SimpleBeautyType( val type:String ) {
    SKIN_WHITENING("skin_whitening"),//美白
    SKIN_SMOOTH("skin_smooth"),//磨皮
    SHARPEN("sharpen"),//锐化
    BIG_EYE("big_eye"),//大眼
    THIN_FACE("thin_face"), // 瘦脸
    RUDDY("ruddy"), // 红润
    JAW_SHAPE("jaw_shape"),//下颌骨
    FACE_WIDTH("face_width"),//脸部宽度
    CHIN_LENGTH("chin_length"), //下颚长度
    FOREHEAD("forehead"),  //额头
    SHORTEN_FACE("shorten_face"),//短脸
    EYE_TILT("eye_tilt"),  //眼角倾斜度
    EYE_DISTANCE("eye_distance"),//眼睛间距
    NOSE_LIFT("nose_lift"),//鼻头上翘
    NOSE_SIZE("nose_size"),//鼻子大小
    NOSE_WIDTH("nose_width"),//鼻翼宽度
    NOSE_RIDGE_WIDTH("nose_ridge_width"),//鼻梁宽度
    NOSE_TIP_SIZE("nose_tip_size"),//鼻头大小
    LIP_THICKNESS("lip_thickness"),//嘴唇厚度
    MOUTH_SIZE("mouth_size"),//嘴巴大小
    NASOLABIAL_FOLDS("nasolabial_folds"),//法令纹
    EYE_HEIGHT("eye_height"),//眼睛高低
    EYE_BRIGHT("eye_bright"),//眼睛明亮
    SKIN_SMOOTHING_EYES("skin_smoothing_eyes"),//眼周磨皮
    CHEEKBONE_WIDTH("cheekbone_width"),//颧骨宽度
    JAW_WIDTH("jaw_width"),//下颌宽度
    TEETH_WHITE("teeth_white")//牙齿美白
}
