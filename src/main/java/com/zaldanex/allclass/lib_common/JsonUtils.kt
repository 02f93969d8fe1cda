/*
 * Moshi-based JSON helpers in which each function catches any Exception and returns a fallback, {}
 * when serializing and null when parsing.
 */
package com.zaldanex.allclass.lib_common

import com.zaldanex.allclass.lib_common.beans.ApiDataResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

object JsonUtils {
    @JvmStatic
    fun <T> toJson2(obj: T?, type: Class<T>): String {
        return try {
            // Both a null result and a thrown exception produce the string {}.
            moshi.adapter(type).toJson(obj) ?: "{}"
        } catch (e: Exception) {
            "{}"
        }
    }


    val moshi = Moshi.Builder().build()

    @JvmStatic
    fun <DataType : Any> parseApiResponse(
        jsonStr: String?,
        dataClass: Class<DataType>
    ): ApiDataResponse<DataType>? {
        return try {
            // Builds the type ApiDataResponse<DataType> so the wrapped data is decoded as
            // dataClass, e.g. ApiDataResponse<User> for User::class.java.
            val wrap = Types.newParameterizedType(ApiDataResponse::class.java, dataClass)
            // A null jsonStr fails the !! check, which is caught, so it returns null like any
            // parse error.
            moshi.adapter<ApiDataResponse<DataType>>(wrap).fromJson(jsonStr!!)
        } catch (e: Exception) {
            null
        }

    }

    @JvmStatic
    fun <T> parseList(jsonStr: String?, type: Class<T>): List<T>? {
        return try {
            val wrapper = Types.newParameterizedType(List::class.java, type)
            moshi.adapter<List<T>>(wrapper).fromJson(jsonStr!!)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun <T> parseObject(jsonStr: String?, type: Class<T>): T? {
        return try {
            moshi.adapter(type).fromJson(jsonStr!!)
        } catch (e: Exception) {
            null
        }
    }

}
