/*
 * Runs one app-info fetch for the current package. When the reply's error code equals 0, it stores
 * the reply's data field and the current time in PrefsStore, under keys supplied by BeautySdk.
 * Network errors, malformed JSON and a missing field all end in the catch block, where they are
 * only printed.
 */
package appinfo

import app.context.AppContext
import com.galravan.beauty.BeautySdk
import org.json.JSONObject
import util.PrefsStore

object AppInfoTask : Runnable {
    override fun run() {
        try {
            val appInfoRequest = AppInfoRequest()
            val context = AppContext.getContext()
            val appId = context.packageName

            val json = appInfoRequest.fetchAppInfo(appId)
            val jsonObject = JSONObject(json)
            // JSONObject.get throws for a missing "ec", and this branch runs only when the value
            // equals the integer 0.
            if (jsonObject.get(AppInfoRequest.FIELD_ERROR_CODE) == 0) {
                PrefsStore.getInstance(AppContext.getContext())
                    .put(
                        BeautySdk.getRevertKey(),
                        jsonObject.get(AppInfoRequest.FIELD_DATA)
                    )
                PrefsStore.getInstance(AppContext.getContext())
                    .put(
                        BeautySdk.getRevertDurationKey(),
                        System.currentTimeMillis()
                    )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
