package com.zaldanex.allclass.lib_common.network

import android.util.Base64
import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_utils.Md5Utils

/**
 * Builds the `yysign` value that every request carries: the request's own values plus the
 * signed-in user's uid and a timestamp, signed with [Md5Utils.signParams] and sent as Base64 JSON.
 */
object RequestSigner {
    private const val PUB_KEY = "YOUR_APP_KEY"
    private val gson = Gson()

    @JvmStatic
    fun sign(vararg values: Pair<String, Any?>): String {
        val map = linkedMapOf("uid" to UserSession.userId, "ts" to (System.currentTimeMillis() / 1000).toString())
        values.forEach { (key, value) -> map[key] = value?.toString().orEmpty() }
        map["sign"] = Md5Utils.signParams(map, PUB_KEY)
        return Base64.encodeToString(gson.toJson(map).toByteArray(), Base64.NO_WRAP)
    }
}
