package com.zaldanex.allclass.lib_common.beans.event

/**
 * 人脸识别检测完成
 */
data class UIFaceRecognitionEvent(val status:String)
