/*
 * One SharedPreferences file behind a lazily made, process-wide instance: put picks a typed setter
 * by the value's runtime type, and get returns whatever is stored, uncast.
 */
package util

import android.content.Context
import android.content.SharedPreferences

/** The beauty SDK's preferences: strings, longs, ints and booleans under a key. */
class PrefsStore private constructor(private val prefs: SharedPreferences) {
    fun get(key: String, default: Any): Any = prefs.all[key] ?: default

    fun put(key: String, value: Any) {
        val edit = prefs.edit()
        // Anything but a Long, Int or Boolean is stored as its toString, so a Float put here comes
        // back from get as a String.
        when (value) {
            is Long -> edit.putLong(key, value)
            is Int -> edit.putInt(key, value)
            is Boolean -> edit.putBoolean(key, value)
            else -> edit.putString(key, value.toString())
        }
        edit.apply()
    }

    companion object {
        private var instance: PrefsStore? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): PrefsStore =
            instance ?: PrefsStore(context.getSharedPreferences("beauty_sdk", Context.MODE_PRIVATE)).also { instance = it }
    }
}
