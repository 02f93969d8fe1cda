/*
 * Serializable holder of four face-recognition string parameters, each read from the JSON key of
 * the same name and starting as empty.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FaceRecognitionParamsEntity : Serializable {
    @SerializedName("openApiNonce")
    var openApiNonce = ""

    @SerializedName("openApiSign")
    var openApiSign = ""

    @SerializedName("agreementNo")
    var agreementNo = ""

    @SerializedName("faceId")
    var faceId = ""
}
