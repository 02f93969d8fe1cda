/*
 * Reads each HTTP response body as JSON after the request has passed through the rest of the
 * chain, and uses two fields to drive navigation. A top-level action object is parsed into an
 * ActionEntity and routed in the current activity, and certain errno codes log the user out and
 * route to the login action. All reads work on buffered copies, so the response returned to the
 * caller keeps its full body. Responses with no body, with an encoding other than identity or
 * gzip, or with binary content pass through untouched.
 */
package com.zaldanex.allclass.lib_common.network

import android.util.Log
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.JsonUtils
import com.zaldanex.allclass.lib_common.helper.*
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.HttpHeaders
import okio.Buffer
import okio.GzipSource
import org.json.JSONObject
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset

class RouteInterceptor : Interceptor {

    private val charset: Charset = Charset.forName("UTF-8")

    private fun hasUnsupportedEncoding(headers: Headers): Boolean {
        val encoding = headers["Content-Encoding"]
        return encoding != null &&
            !encoding.equals("identity", ignoreCase = true) &&
            !encoding.equals("gzip", ignoreCase = true)
    }

    /**
     * Samples at most the first 64 bytes and decodes up to 16 code points. A control character
     * that is not whitespace marks the body as binary. A multi-byte character cut off by the
     * 64-byte limit ends in EOFException and also counts as not readable.
     */
    private fun isReadableText(buffer: Buffer): Boolean {
        return try {
            val prefix = Buffer()
            val byteCount = if (buffer.size() < 64) buffer.size() else 64L
            buffer.copyTo(prefix, 0, byteCount)
            var checked = 0
            while (!prefix.exhausted() && checked++ <= 15) {
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            true
        } catch (e: EOFException) {
            false
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        val response = try {
            chain.proceed(originRequest)
        } catch (e: Exception) {
            throw e
        }

        val allHeaders = response.headers()
        val responseBody = response.body()!!
        val contentLength = responseBody.contentLength()

        if (!HttpHeaders.hasBody(response)) {
            return response
        }
        if (hasUnsupportedEncoding(response.headers())) {
            return response
        }
        val source = responseBody.source()
        source.request(Long.MAX_VALUE) // Buffer the entire body.
        // Reading this buffer directly would consume the body, so the reads below use a clone or
        // copyTo.
        var buffer = source.buffer()

        if ("gzip".equals(allHeaders["Content-Encoding"], ignoreCase = true)) {
            // Decompresses a clone into a new buffer, so the body the caller reads stays
            // compressed.
            GzipSource(buffer.clone()).use { gzippedResponseBody ->
                buffer = Buffer()
                buffer.writeAll(gzippedResponseBody)
            }
        }

        var charset: Charset? = responseBody.contentType()?.charset(this.charset)
        if (charset == null) charset = this.charset

        if (!isReadableText(buffer)) {
            return response
        }
        // An unknown length (-1) is still parsed; only an explicit zero is skipped.
        if (0L != contentLength)
        {
            val data = buffer.clone().readString(charset)
            try {
                Log.i("RouteInterceptor", "url:" + originRequest.url() + "|data:" + data)
                val json = JSONObject(data)
                // Only a JSON object under action is routed, and nothing happens when no activity
                // is current.
                json.takeIf { it.has("action") }?.getJSONObject("action")?.toString()?.takeIf { it.isNotEmpty() }?.let { actionJson ->
                    JsonUtils.fromJson(actionJson, ActionEntity::class.java)?.let { actionEntity ->
                        AppGlobals.getCurrentActivity()?.let { activity ->
                            AppGlobals.routeParser!!.parserRouteAction(activity, actionEntity)
                        }
                    }
                }
                json.takeIf { it.has("errno") }?.getString("errno")?.takeIf { it.isNotEmpty() }?.let { errno ->
                    when (errno.parseIntOrZero()) {
                        // Logs out and routes to the plain login action, skipped when no activity
                        // is current or it is finishing.
                        601, 9001 -> {
                            val activity = AppGlobals.getCurrentActivity()
                            if (activity != null && !activity.isFinishing) {
                                UserSession.logout()
                                val actionEntity = ActionEntity().apply {
                                    id = ActionIds.loginId()
                                }
                                AppGlobals.routeParser!!.parserRouteAction(activity, actionEntity)
                            }
                        }
                        // Same as above, but the server's errmsg is passed as the login action's
                        // param, or an empty string if it is missing.
                        1098, 1099, 1090 -> {
                            val activity = AppGlobals.getCurrentActivity()
                            if (activity != null && !activity.isFinishing) {
                                UserSession.logout()
                                val actionEntity = ActionEntity()
                                actionEntity.id = ActionIds.loginId()
                                actionEntity.param = json.optString("errmsg")
                                AppGlobals.routeParser!!.parserRouteAction(activity, actionEntity)
                            }
                        }
                        else -> {
                        }
                    }
                }
            } catch (e: Exception) {
                // Non-JSON bodies and routing errors end up here, so a parse failure never fails
                // the request.
                Log.i("RouteInterceptor", "$e:$e")
            }
        }
        return response
    }
}
