/*
 * Holds a temporary secret id, key and session token, their start and expiry times, and a region,
 * bucket and request id.
 */
package com.zaldanex.allclass.lib_common.beans

import java.io.Serializable

class UploadConfigEntity : Serializable {
    var tmpSecretId: String? = null
    var tmpSecretKey: String? = null
    var sessionToken: String? = null
    /**
     * Both times default to 0 until filled.
     */
    var startTime: Long = 0
    var expiredTime: Long = 0
    var region: String? = null
    var bucket: String? = null
    var requestId: String? = null
}
