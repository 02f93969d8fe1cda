/*
 * Keeps voice settings in a private SharedPreferences file named voice_setting, with typed getters
 * and a putValue that picks the setter by runtime type. scopeKeyToUser lets callers keep separate
 * values per logged-in user. A null Context makes the getters return their default and makes
 * putValue do nothing.
 */
package com.zaldanex.allclass.lib_common.util

import android.content.Context
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession

object VoiceSettings {
    private const val PREFS_NAME = "voice_setting"

    /**
     * Read once when the object is first used, so AppGlobals.appContext must be set before then.
     */
    val appContext: Context = AppGlobals.appContext

    /**
     * With a valid session the user id is appended, so key "speed" and id 42 give "speed42";
     * signed-out callers share the bare key.
     */
    fun scopeKeyToUser(key: String): String? {
        return if (!UserSession.isAuthValid(UserSession.authUserEntity)) key else key + UserSession.userId
    }

    /**
     * If the key holds another type, SharedPreferences throws ClassCastException, as in each typed
     * getter.
     */
    fun getString(context: Context?, str: String?, defValue: String = ""): String {
        var string = defValue
        val sharedPreference = context?.getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE
        )
        if (sharedPreference != null) {
            string = sharedPreference.getString(str, defValue) ?: defValue
        }
        return string
    }


    fun getBoolean(context: Context?, str: String?, z: Boolean = false): Boolean {
        var z3 = z
        val sharedPreference = context?.getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE
        )
        if (sharedPreference != null) {
            z3 = sharedPreference.getBoolean(str, z)
        }
        return z3
    }

    fun getInt(context: Context?, str: String?, i: Int = 0): Int {
        var i3 = i
        val sharedPreference = context?.getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE
        )
        if (sharedPreference != null) {
            i3 = sharedPreference.getInt(str, i)
        }
        return i3
    }

    fun getLong(context: Context?, str: String?, j: Long = 0): Long {
        var j3: Long = j
        val sharedPreference = context?.getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE
        )
        if (sharedPreference != null) {
            j3 = sharedPreference.getLong(str, j)
        }
        return j3
    }

    /**
     * Only String, Boolean, Int and Long are written, and any other value, null included, leaves
     * the key as it was. apply updates memory at once and writes to disk in the background.
     */
    fun putValue(context: Context?, key: String?, value: Any?) {
        val editor = context?.getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE
        )?.edit()
        if (value is String) {
            editor?.putString(key, value as String?)
        } else if (value is Boolean) {
            editor?.putBoolean(key, value as Boolean)
        } else if (value is Int) {
            editor?.putInt(key, value as Int)
        } else if (value is Long) {
            editor?.putLong(key, value as Long)
        }
        editor?.apply()
    }
}
