package com.zaldanex.allclass.lib_thirdparty.offlinepush

import android.content.Intent
import org.json.JSONObject

/**
 * Reads the message that a tapped offline notification carries: the "ext" extra, JSON whose
 * "entity" holds action (1 chat, 2 call invitation), sender, nickname, faceUrl, content and
 * sendTime (seconds).
 */
class OfflineMessageParser {

    class OfflineMessage(
        val action: Int,
        val sender: String,
        val nickname: String,
        val faceUrl: String,
        val content: String?,
        val sendTime: Long
    )

    fun parseIntent(intent: Intent?): OfflineMessage? {
        val ext = intent?.getStringExtra("ext") ?: return null
        return try {
            val root = JSONObject(ext)
            val entity = root.optJSONObject("entity") ?: root
            OfflineMessage(
                entity.optInt("action"),
                entity.optString("sender"),
                entity.optString("nickname"),
                entity.optString("faceUrl"),
                entity.optString("content").takeIf { it.isNotEmpty() },
                entity.optLong("sendTime")
            )
        } catch (e: Exception) {
            null
        }
    }
}
