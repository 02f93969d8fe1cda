/*
 * Starts WeBank cloud face verification. startVerify packs the caller's identity and order data
 * and a set of display options into a Bundle, then hands it with a FaceVerifyCallback to
 * WbCloudFaceVerifySdk.c0().L0. The options are private fields that resetDefaults sets once from
 * init, so every call sends the same values. FaceVerifyCallback shows a toast for an error passed
 * to a. From b it calls E1, and the result of E1 becomes a toast plus a UIFaceRecognitionEvent on
 * RxBus.
 */
package com.zaldanex.allclass.lib_thirdparty.onekey

import android.content.Context
import android.os.Bundle
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.event.UIFaceRecognitionEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_thirdparty.R
import com.webank.facelight.api.WbCloudFaceVerifySdk
import com.webank.facelight.api.a
import com.webank.facelight.api.d.b_2
import com.webank.facelight.process.FaceVerifyStatus

/**
 * 人脸识别认证：启动核身SDK并处理结果
 */
class FaceVerifyController {
    private val TAG = "FaceRecognitionControl"
    private var showSuccessPage: Boolean = false
    private var showFailPage: Boolean = false
    private var videoUpload:Boolean = false
    private var enableCloseEyes:Boolean = false
    private var enableLog : Boolean = false
    private var playVoice:Boolean = false
    private var ipv6Enabled:Boolean = false

    private var colorMode: String? = null
    private var compareType: String? = null


    init {
        resetDefaults()
    }

    /**
     * 设置默认值
     */
    private fun resetDefaults() {
        colorMode = "black"
        showSuccessPage = false
        showFailPage = false
        videoUpload = true
        playVoice = true
        enableCloseEyes = false
        enableLog = false

        ipv6Enabled = false
        compareType = "idCard"
    }

    /**
     * 开始采集
     */
    fun startVerify(
        context: Context?,
        idNumber: String?,
        orderNo: String?,
        name: String?,
        token: String?
    ) {
        // The nullable arguments are not checked; they go into InputData as given, alongside the
        // session user id and skinHelper's faceVerifyKey.
        val bundle = Bundle()
        bundle.putSerializable(
            "inputData",
            WbCloudFaceVerifySdk.InputData(
                name,
                idNumber,
                "YOUR_FACE_APP_ID",
                "1.0.0",
                token,
                UserSession.userId,
                orderNo,
                FaceVerifyStatus.Mode.GRADE,
                AppGlobals.skinHelper.faceVerifyKey
            )
        )
        bundle.putBoolean("showSuccessPage", showSuccessPage)
        bundle.putBoolean("showFailPage", showFailPage)
        bundle.putString("colorMode", colorMode)
        bundle.putBoolean("videoUpload", videoUpload)
        // The Bundle key is isIpv6, not the field name.
        bundle.putBoolean("isIpv6", ipv6Enabled)
        bundle.putBoolean(
            "enableCloseEyes",
            enableCloseEyes
        )
        bundle.putBoolean("playVoice", playVoice)
        bundle.putString("compareType", compareType)
        // enableLog is passed through this call rather than the Bundle, and before L0 runs.
        a.e().c(enableLog)
        WbCloudFaceVerifySdk.c0().L0(
            context,
            bundle,
            FaceVerifyCallback(context)
        )
    }
    private class FaceVerifyCallback(private val context: Context?) : com.webank.facelight.api.c.a {
        override fun a(error: com.webank.facelight.api.d.a) {
            // When c() is exactly WBFaceErrorDomainParams, the parameter-error text is used; any
            // other value uses the SDK-failure text, and b() is appended to both.
            if (error.c() == "WBFaceErrorDomainParams") {
                // With a null context the lookup is null, and Kotlin's String?.plus then yields
                // text that starts with "null".
                ToastUtils.showToast(context?.getString(R.string.face_recognition_error_param) + error.b())
            } else {
                ToastUtils.showToast(context?.getString(R.string.face_recognition_sdk_fail) + error.b())
            }
        }

        override fun b() {
            WbCloudFaceVerifySdk.c0().E1(context) { result -> handleVerifyResult(context, result) }
        }

        private fun handleVerifyResult(context: Context?, result: b_2?) {
            // A null result shows nothing and posts no event.
            if (result != null) {
                // 是否严唯校验结果。true：通过；false：不通过
                if (result.h()) {
                    ToastUtils.showToast(context?.getString(R.string.face_recoginition_success))
                    // Listeners get only "success" or "error" from this class.
                    RxBus.post(UIFaceRecognitionEvent("success"))
                } else {
                    // If a() is null, the toast ends with "null".
                    ToastUtils.showToast(context?.getString(R.string.face_recognition_fail) + result.a()?.b())
                    RxBus.post(UIFaceRecognitionEvent("error"))
                }
            }
        }

    }
}
