/*
 * Uploads a local file to COS and reports the outcome on RxBus as an EventImgUpLoad. The shared
 * instance first needs fetchUploadConfig to store the region, bucket and temporary keys.
 * uploadImage then builds a COS service from that config on every call. A success posts the
 * object's access URL, and every failure posts a null URL.
 */
package com.zaldanex.allclass.lib_common.upload

import android.util.Log
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.api.ConfigRepository
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.beans.UploadConfigEntity
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.callbacks.UploadCallback
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import io.reactivex.disposables.CompositeDisposable
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

class UploadImpl private constructor() : Serializable, UploadCallback {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UploadImpl() }
    }

    /**
     * Returning the lazy instance keeps deserialization from creating a second copy.
     */
    private fun readResolve(): Any? {
        return instance
    }

    var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    var uploadConfig: UploadConfigEntity? = null

    /**
     * Clearing disposes a config fetch that is still in flight, so that fetch never sets
     * uploadConfig, while the container stays usable.
     */
    fun clean(){
        compositeDisposable?.clear()
    }

    /**
     * The call is asynchronous, and an error is only logged, so any earlier config stays in place.
     */
    fun fetchUploadConfig(yySign:String){
        compositeDisposable?.add(ConfigRepository.fetchUploadConfig(yySign).subscribe({
            uploadConfig = it
        }, { Log.e("Upload", "fetchUploadConfig failed", it) }))
    }

    fun genCosPath(header:String,ext: String): String {
        var cosPath : String = ""
        var i = 0
        // 生成两个随机小写字母
        do {
            // The loop runs for i = 1 and i = 2. Each value in [97, 123) is truncated to a letter
            // from 'a' to 'z'.
            i++
            cosPath += (Math.random() * 26 + 'a'.code).toInt().toChar()
        } while (i <= 1)
        val sourceData = SimpleDateFormat("yyyyMMddHHmmss").format(Date(System.currentTimeMillis()))
        // With header "img" and ext "jpg", the result is "img-", then the 14-digit local
        // timestamp, then the two letters, then ".jpg".
        cosPath = "$header-$sourceData$cosPath.$ext"
        return cosPath
    }

    override fun uploadImage(path: String, uploadBean: UpLoadEntity?) {
        if (uploadConfig == null) {
           RxBus.post(EventImgUpLoad(uploadBean, null))
            return
        }
        if (path.isNotEmpty()) {
        }

        // A new service and transfer manager are built per call, so a newer config applies from
        // the next upload on.
        val serviceConfig = CosXmlServiceConfig.Builder()
            .setRegion(uploadConfig?.region ?:"")
            .isHttps(true)
            .setDebuggable(true)
            .builder()
        val cosCredentialProvider = CosCredentialProvider(uploadConfig!!)
        val cosXmlService = CosXmlService(
            AppGlobals.appContext,
            serviceConfig,cosCredentialProvider)
        val transferConfig = TransferConfig.Builder().build()
        val transferManager = TransferManager(cosXmlService,transferConfig)

        // A missing bucket or key becomes an empty string.
        val cosxmlTask = transferManager.upload(uploadConfig?.bucket ?:"", uploadBean?.cosPathname ?: "", path,null)

        //设置上传进度回调
        cosxmlTask.setCosXmlProgressListener { complete, target ->
            val progress = (complete*1.0f/target*100).toString()
            // For example, 512 of 2048 bytes logs "25.0", and a target of 0 logs NaN or Infinity.
            Log.d("Upload", "progress:${progress}")
        }
        //设置返回结果回调
        cosxmlTask.setCosXmlResultListener(UploadResultListener(uploadBean))
        //设置任务状态回调, 可以查看任务过程
        cosxmlTask.setTransferStateListener {
        }
    }

    class UploadResultListener(private val entity: UpLoadEntity?): CosXmlResultListener{
        override fun onFail(
            request: CosXmlRequest?,
            clientException: CosXmlClientException?,
            serviceException: CosXmlServiceException?
        ) {
            // Client and service errors post the same null URL as a missing config does.
            RxBus.post(EventImgUpLoad(entity, null))
        }

        override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {

            val uploadResult: COSXMLUploadTask.COSXMLUploadTaskResult = result as COSXMLUploadTask.COSXMLUploadTaskResult
            Log.d("Upload","onSuccess:${uploadResult}")
            RxBus.post(EventImgUpLoad(entity, uploadResult.accessUrl))
        }
    }

}
