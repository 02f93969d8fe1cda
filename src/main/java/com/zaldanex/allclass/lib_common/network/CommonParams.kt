package com.zaldanex.allclass.lib_common.network

import com.zaldanex.allclass.lib_common.AppGlobals

/** The parameters that describe this client: version, channel, device id and install key. */
object CommonParams {
    private var oaid = ""
    private var channelKey = ""

    /** The current parameters; refreshParams rebuilds them. */
    var params: Map<String, String> = emptyMap()
        private set

    @JvmStatic
    fun setOaid(oaid: String?) {
        this.oaid = oaid.orEmpty()
        refreshParams()
    }

    @JvmStatic
    fun setChannelKey(channelKey: String?) {
        this.channelKey = channelKey.orEmpty()
        refreshParams()
    }

    @JvmStatic
    fun refreshParams() {
        params = mapOf(
            "version" to AppGlobals.versionName,
            "channel" to AppGlobals.channelName,
            "oaid" to oaid,
            "channel_key" to channelKey
        )
    }
}
