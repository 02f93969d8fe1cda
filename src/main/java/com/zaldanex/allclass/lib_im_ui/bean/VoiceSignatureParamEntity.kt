/*
 * Holds the voice signature file, its min and max time, a layer flag with its text, and v_second.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/***
 * 记录：语音签名-参数数据
 */
class VoiceSignatureParamEntity : Serializable{
    @SerializedName("audio_signature")
    var voiceFile = ""
    @SerializedName("audio_signature_max_time")
    var maxTime = 0
    @SerializedName("audio_signature_min_time")
    var minTime = 0
    /**
     * An Int flag paired with layerText below.
     */
    @SerializedName("is_layer")
    var isLayer = 0
    @SerializedName("layer_text")
    var layerText = ""
    @SerializedName("v_second")
    var voiceSecond = 0
}
