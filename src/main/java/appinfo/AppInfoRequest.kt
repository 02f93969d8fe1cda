/*
 * Sends one blocking HTTP POST that reports the host app's identity to a fixed endpoint and
 * returns the raw response text. fetchAppInfo puts a random id, the hashed package name and a
 * fixed SDK version into a JSON body, and repeats the hashed id as a query parameter. It also adds
 * a User-Agent built from the device model, OS release, locale and manufacturer. Each instance
 * builds its own OkHttpClient in init, and the call runs on the caller's thread until the server
 * answers or a timeout fires. The companion constants name the response fields that readers of the
 * result look up.
 */
package appinfo

import android.os.Build
import android.text.TextUtils
import app.StringUtils
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import util.EncodeUtils
import java.io.IOException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class AppInfoRequest {
    private val appIdKey: String = "appid"
    private val sdkVersionKey: String = "sdkVersion"
    private val randomIdKey: String = "randomId"
    private val revertUrl = "https://api.sdk-vendor.example/app/info/revertapp"
    /**
     * One client per AppInfoRequest, set up in init with a 5 second connect timeout and a 15
     * second read timeout.
     */
    private val client: OkHttpClient

    init {
        val connectTimeout = 5L
        val readTimeout = 15L

        client = OkHttpClient.Builder()
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .connectTimeout(connectTimeout, TimeUnit.SECONDS).build()
    }

    /**
     * 请求应用信息接口，返回响应内容
     */
    @Throws(IOException::class, JSONException::class)
    fun fetchAppInfo(packageName: String): String {
        // The capacity hint of 4 covers the three entries, which the loop below copies into the
        // JSON body.
        val params = HashMap<String, Any>(4)
        // randomId is drawn from 0 until 1000000, such as 42317, and is sent as its decimal
        // string.
        val randomNum = Random.nextInt(1000000)

        params[randomIdKey] = randomNum.toString()
        // appid carries the StringUtils.md5 result for the package name rather than the name
        // itself, and the same value is added to the query string below.
        params[appIdKey] = StringUtils.md5(packageName)
        params[sdkVersionKey] = "5000"

        val json = JSONObject()
        for (key in params.keys) {
            json.put(key, params[key])
        }
        val body =
            RequestBody.create(MediaType.parse("application/json"), json.toString())
        // HttpUrl.parse returns null for an unparsable URL, which is why the rebuild below uses
        // safe calls.
        var url = HttpUrl.parse(revertUrl)

        url = url?.newBuilder()
                ?.addQueryParameter(appIdKey, params[appIdKey] as String?)
                ?.build()

        // 机型名，需要时做 URL 编码
        val phoneType = if (!TextUtils.isEmpty(Build.MODEL)) {
            // A model name that needs no encoding is sent as is. Otherwise it is percent-encoded
            // as UTF-8, so a space becomes '+', and any encoding failure falls back to "unknown".
            if (!EncodeUtils.needsEncoding(Build.MODEL)) {
                Build.MODEL
            } else {
                try {
                    URLEncoder.encode(Build.MODEL, "UTF-8")
                } catch (e: Exception) {
                    "unknown"
                }
            }
        } else {
            "unknown"
        }

        var manufacturerName = Build.MANUFACTURER
        if (TextUtils.isEmpty(manufacturerName)) {
            manufacturerName = "unknow manufacturer"
        }
        // An empty manufacturer is first replaced by a placeholder and then goes through the same
        // encoding check as the model.
        val manufacturer = if (EncodeUtils.needsEncoding(manufacturerName)) {
            try {
                URLEncoder.encode(manufacturerName, "UTF-8")
            } catch (e: Exception) {
                "unknown"
            }
        } else {
            manufacturerName
        }

        // Locale.US keeps the %d rendering of 5000 independent of the device locale, while the
        // locale slot is language_country, such as en_US.
        val request = okhttp3.Request.Builder()
            .url(url)
            .post(body)
            .addHeader(
                "User-Agent",
                String.format(
                    Locale.US,
                    "CosmosBeauty/1.0.0/1.0.0 android/%s/%d (%s;Android %s;%s;1;%s)",
                    "1.3.0",
                    5000,
                    phoneType,
                    Build.VERSION.RELEASE,
                    Locale.getDefault().language + "_" + Locale.getDefault().country,
                    manufacturer
                )
            )
            .build()

        // execute() blocks until the response arrives, and a network failure or timeout surfaces
        // as IOException.
        val response = client.newCall(request).execute()
        // The whole body is read into memory and decoded as UTF-8.
        return String(response.body()!!.bytes(), Charset.forName("UTF-8"))

    }

    /**
     * Response field names that AppInfoTask reads: the error code and the payload.
     */
    companion object {
        const val FIELD_ERROR_CODE = "ec"
        const val FIELD_DATA = "data"
    }
}
