/*
 * Splits URL strings at '?' into a base part and query key/value pairs.
 */
package com.zaldanex.allclass.lib_utils

import java.util.Locale
import kotlin.jvm.JvmStatic

object UrlUtils {

    @JvmStatic
    fun parseQueryParams(URL: String): Map<String, String> {
        val map = HashMap<String, String>()
        val query = extractQuery(URL) ?: return map
        val params = query.split("[&]".toRegex()).toTypedArray()
        for (param in params) {
            val pair = param.split("[=]".toRegex()).toTypedArray()
            if (pair.size > 1) {
                map[pair[0]] = pair[1]
            } else if (pair[0] != "") {
                map[pair[0]] = ""
            }
        }
        return map
    }

    fun getBaseUrl(strURL: String): String? {
        val url = strURL.trim { it <= ' ' }
        val results = url.split("[?]".toRegex()).toTypedArray()
        return if (url.isNotEmpty() && (results.size > 1) && (results[0] != null)) {
            results[0]
        } else {
            null
        }
    }

    /**
     * Takes the segment between the first and second '?', dropping anything after a second '?';
     * with no '?' it returns null.
     */
    private fun extractQuery(str: String): String? {
        var kv = str.split("[?]".toRegex()).toTypedArray()
        return if (str.length > 1 && kv.size > 1 && kv[1] != null) {
            kv[1]
        } else {
            null
        }
    }

}
