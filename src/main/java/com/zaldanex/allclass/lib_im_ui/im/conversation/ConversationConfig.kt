/*
 * Acts as a lazily created singleton that decides whether an id is the system id or a stranger id.
 * Stranger ids are kept as Longs in memory. On the first query they are loaded from a per-user
 * VoiceSettings key as Gson JSON, and each newly added id is written back. clearStrangerIds sets
 * the list to null, so the next check reads storage again.
 */
package com.zaldanex.allclass.lib_im_ui.im.conversation

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.util.VoiceSettings
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import im.core.api.ConversationIdentifier

class ConversationConfig private constructor() : ConversationIdentifier {
    companion object {
        /**
         * Only creation is synchronized; the members below use no locking.
         */
        val instance: ConversationConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ConversationConfig()
        }

        const val SYSTEM_ID = "-11111"
        const val STRANGER_NAME = "陌生人消息"
        const val STRANGER_KEY = "key_stranger_msg_v2"
        const val NOTICE_ID = "10000"
    }

    var strangerIds: ArrayList<Long>? = null
    /**
     * A null or empty list is not written, so the stored value keeps its earlier contents.
     */
    private fun saveStrangerIds() {
        (strangerIds?.takeIf { it.isNotEmpty() })?.let {
            VoiceSettings.putValue(
                AppGlobals.appContext,
                VoiceSettings.scopeKeyToUser(STRANGER_KEY),
                Gson().toJson(it) ?: Gson().toJson(Any())
            )
        }
    }

    /**
     * A non-null list means it is already loaded, so storage is read only once. A missing value or
     * JSON that fails to parse leaves an empty list.
     */
    private fun loadStrangerIds() {
        if (strangerIds != null) {
            return
        }
        VoiceSettings.getString(
            AppGlobals.appContext,
            VoiceSettings.scopeKeyToUser(STRANGER_KEY),
            ""
        )?.takeIf { it.isNotEmpty() }?.let {
            strangerIds = try {
                Gson().fromJson(it, StrangerIdListType().type)
            } catch (e: Exception) {
                null
            }
        }
        if (strangerIds == null) {
            strangerIds = arrayListOf()
        }
    }

    /**
     * "42" gives 42; null, "" or "abc" give default.
     */
    private fun parseIdOrDefault(id: String?, default: Long): Long {
        if (id.isNullOrEmpty()) {
            return default
        }
        return try {
            id.toLong()
        } catch (e: Exception) {
            default
        }
    }

    override fun isSystemId(id: String?): Boolean {
        return (id ?: "") == getSystemId()
    }

    override fun isStranger(id: String?): Boolean {
        // Ids that are not positive never count as strangers; SYSTEM_ID parses to -11111 and
        // returns false.
        val value = parseIdOrDefault(id, 0)
        if (value <= 0) {
            return false
        }
        loadStrangerIds()
        return strangerIds?.indexOf(value)?.let {
            it >= 0
        } ?: false
    }

    /**
     * Ignores duplicates and non-positive ids; onUserChatted runs only for a new id, before it is
     * saved.
     */
    fun addStrangerId(id: String?) {
        val value = parseIdOrDefault(id, 0)
        if (value <= 0) {
            return
        }
        loadStrangerIds()
        strangerIds?.let {
            if (it.indexOf(value) >= 0) {
                return
            }
            it.add(value)
            IMCoreModule.instance.onUserChatted(id ?: "")
            saveStrangerIds()
        }
    }

    /**
     * Saves the current ids before clearing them, then sets the list to null to force a reload on
     * next use.
     */
    fun clearStrangerIds() {
        strangerIds?.takeIf { it.isNotEmpty() }?.let {
            saveStrangerIds()
            it.clear()
        }
        strangerIds = null
    }

    /**
     * Replaces only the in-memory ids and saves nothing; a null argument is ignored, and an empty
     * list empties memory.
     */
    fun replaceStrangerIds(ids: List<Long>?) {
        if (ids == null) {
            return
        }
        if (strangerIds == null) {
            strangerIds = arrayListOf()
        }
        strangerIds?.clear()
        strangerIds?.addAll(ids)
    }

    override fun getStrangerName(): String {
        return STRANGER_NAME
    }

    override fun getSystemId(): String {
        return SYSTEM_ID
    }


    /**
     * Subclassing TypeToken keeps the ArrayList<Long> element type for Gson at runtime.
     */
    class StrangerIdListType : TypeToken<ArrayList<Long>>()

}
