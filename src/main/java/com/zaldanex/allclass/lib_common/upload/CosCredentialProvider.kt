/*
 * Builds COS session credentials from an UploadConfigEntity whenever the SDK's lifecycle provider
 * asks for new ones, reading the current uploadConfig each time.
 */
package com.zaldanex.allclass.lib_common.upload

import com.zaldanex.allclass.lib_common.beans.UploadConfigEntity
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import com.tencent.qcloud.core.common.QCloudClientException

class CosCredentialProvider(var uploadConfig: UploadConfigEntity) : BasicLifecycleCredentialProvider(){

    // 使用上传配置中的临时密钥构造凭证
    @Throws(QCloudClientException::class)
    override fun fetchNewCredentials(): QCloudLifecycleCredentials {
        // startTime and expiredTime pass straight through, so the credentials are valid for
        // exactly the window the config holds.
        val credentials: QCloudLifecycleCredentials = SessionQCloudCredentials(uploadConfig.tmpSecretId, uploadConfig.tmpSecretKey, uploadConfig.sessionToken, uploadConfig.startTime, uploadConfig.expiredTime)

        return credentials
    }
}
