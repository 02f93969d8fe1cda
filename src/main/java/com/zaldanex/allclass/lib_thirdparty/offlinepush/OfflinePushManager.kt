package com.zaldanex.allclass.lib_thirdparty.offlinepush

import android.os.Build

/**
 * Chooses the maker's push channel for offline messages. A push token comes only from the maker's
 * push SDK, none of which is built in, so the token stays PushConfig's default.
 */
class OfflinePushManager {
    /** The business id of this device's push channel; PushConfig.channelIdNone when there is none. */
    var businessId: Long = PushConfig.idUnset
        private set
    var pushToken: String = PushConfig.defaultPushToken
        private set

    fun start() {
        businessId = when (Build.MANUFACTURER.lowercase()) {
            "huawei", "honor" -> PushConfig.channelIdOne
            "xiaomi" -> PushConfig.channelIdTwo
            "oppo" -> PushConfig.channelIdThree
            "vivo" -> PushConfig.channelIdFour
            else -> PushConfig.channelIdNone
        }
    }
}
