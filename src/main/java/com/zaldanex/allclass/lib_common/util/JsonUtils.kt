/*
 * Converts between JSON and objects through one shared Gson instance and reads text assets. Any
 * parse failure, Throwable included, becomes null, so callers cannot tell bad input from an absent
 * value.
 */
package com.zaldanex.allclass.lib_common.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Type

object JsonUtils {

    private val gson: Gson = GsonBuilder()
            .disableHtmlEscaping()
            .create()

    fun <T> fromJson(str: String?, type: Class<T>?): T? {
        return try {
            gson.fromJson(str, type)
        } catch (t: Throwable) {
            null
        }
    }

    fun <T> fromJsonType(str: String?, type: Type?): T? {
        return try {
            gson.fromJson(str, type)
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * 读取 assets 下的文件
     */
    fun readAssetText(context: Context, fileName: String): String {
        // readLine strips line breaks, so an asset holding "a\nb" comes back as "ab"; a failed
        // open gives an empty string.
        val stringBuilder = StringBuilder()
        try {
            val bufferedReader = BufferedReader(
                InputStreamReader(
                    context.assets.open(fileName)
                )
            )
            var line: String? = null
            bufferedReader.use { reader ->
                while (reader.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }

    fun toJson(any: Any): String {
        return gson.toJson(any)
    }

}
