/*
 * Holds default strengths for beauty, makeup and face-shaping adjustments, each a mutable float
 * between 0 and 0.6; BeautyAllConfigRemote's getter returns a fresh instance whenever its field is
 * null.
 */
package com.tencent.beauty.config

import java.io.Serializable

class BeautyItemConfigRemote : Serializable {

    // 美颜
    var SKIN_SMOOTH = 0.45f
    var SKIN_WHITENING = 0.5F
    var RUDDY = 0.5F
    var SHARPEN = 0.2F
    var FACE_WIDTH = 0.25F
     //美妆
    var EYESAREA = 0.6F
    var NASOLABIALFOLDSAREA = 0.6F
    var EYEBRIGHTEN = 0.5F
    var TEETHWHITEN = 0.6F

    //微整形
    var BIG_EYE = 0.35f
    var THIN_FACE = 0.25f
    var JAW_SHAPE = 0.4f
    var SHORTEN_FACE = 0.05f
    var CHEEKBONE_WIDTH = 0.4f
    var JAW2_WIDTH = 0.4f
    /**
     * From here down, every shape adjustment starts at zero.
     */
    var EYE_HEIGHT = 0.0f
    var EYE_DISTANCE = 0.0f
    var EYE_TILT = 0.0f
    var NOSE_SIZE = 0.0f
    var MOUTH_SIZE = 0.0f
    var FOREHEAD = 0.0f
    var LIP_THICKNESS = 0.0f
    var NOSE_RIDGE_WIDTH = 0.0f
    var NOSE_LIFT = 0.0f
    var NOSE_TIP_SIZE = 0.0f
    var NOSE_WIDTH = 0.0f
    var CHIN_LENGTH = 0.0f

}
