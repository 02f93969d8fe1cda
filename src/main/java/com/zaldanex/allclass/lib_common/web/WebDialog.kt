/*
 * Shows a web page in a bottom pop-up dialog, reading the page address, background colour and
 * height ratio from a JSON string stored under the "intentJsonParam" argument. create fills the
 * argument bundle. onCreateView wires the web view to a WebDialogClient and loads the page, or
 * shows a parameter error. onStart sizes the window from the same JSON. The shared webView field
 * is released in onDestroyView and has closeWebview called on it in onDismiss.
 */
package com.zaldanex.allclass.lib_common.web

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.view.CommonPageStatusView
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.util.ColorUtils
import com.zaldanex.allclass.lib_common.web.bridge.WebPageClient
import com.zaldanex.allclass.lib_common.web.bridge.closeWebview
import com.zaldanex.allclass.lib_common.web.config.WebViewSettings
import com.zaldanex.allclass.lib_common.web.view.LangWebView
import kotlin.ranges.coerceAtLeast

class WebDialog : BaseDialogFragment() {

    companion object {
        /**
         * Runs the caller's block on a fresh Bundle to fill the arguments, e.g. create {
         * putString("intentJsonParam", json) }. The block's return value is ignored.
         */
        fun create(block: Bundle.() -> Any): WebDialog {
            val fragment = WebDialog()
            val bundle = Bundle()
            block.invoke(bundle)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var webView: LangWebView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to be called before the dialog is built, which is why it is called here in
        // onCreate rather than in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.bottom_pop_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.content_web, container, false).apply {
            webView = findViewById(R.id.id_content_webview)
            val statusView = findViewById<CommonPageStatusView>(R.id.id_com_status)
            webView?.apply {
                setCornerRadius(12f, 12f, 0f, 0f)
                initWebView(
                        context,
                        WebDialogClient(statusView, this),
                        WebViewSettings().withDisplayZoom(true).withAllowFileAccess(false).withBuiltInZoom(true)
                )
                // readIntent stays false when the argument is missing, when Gson throws (the
                // exception is turned into null), or when Gson returns null. Any of these leads to
                // the error below.
                var readIntent = false
                arguments?.getString("intentJsonParam")?.let {
                    var webIntent = try {
                        Gson().fromJson<WebIntent>(it, WebDialogIntentTypeToken().type)
                    } catch (e: Exception) {
                        null
                    }
                    webIntent?.let {
                        readIntent = true
                        // Any value of backgroundcolor goes through ColorUtils with 0 passed as
                        // the fallback argument.
                        setBackgroundColor(ColorUtils.parseColor(it.backgroundcolor, 0))
                        loadPage(it.url)
                    }
                }
                if (!readIntent) {
                    // Instead of loading a page, the parameter error is handed to the web view's
                    // jsSpecialUi handler with empty or null details.
                    webView?.jsSpecialUi?.onReceivedError(context, "", null, null, context.getString(R.string.err_web_param))
                }
            }
        }
        return view
    }

    override fun fetchData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webView?.release()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        webView?.let { it.closeWebview() }
    }

    override fun onStart() {
        super.onStart()
        val screenHeight = ScreenUtils.getScreenHeight(context)
        var heightRatio = 1f
        // The height falls back to half the screen when the argument is missing or does not parse.
        var height = screenHeight * 0.5
        arguments?.getString("intentJsonParam")?.let {
            var webIntent = try {
                Gson().fromJson<WebIntent>(it, WebDialogParamTypeToken().type)
            } catch (e: Exception) {
                null
            }
            webIntent?.let {
                heightRatio = it.heightRatio
                // Example with screenHeight 2000: a ratio of 0.6 gives 1200, a ratio of 1.5 gives
                // 3000 capped to 2000, and a ratio of 0.01 gives 20 raised to the 50 minimum.
                height = (screenHeight * it.heightRatio).coerceAtMost(screenHeight.toFloat()).toDouble().coerceAtLeast(50.0)
            }
        }
        // A ratio of 1 or more fills the parent. Anything lower uses the computed pixel height
        // truncated to Int, e.g. 1200.0 becomes 1200.
        setBottomPopupAttr(ViewGroup.LayoutParams.MATCH_PARENT, if (heightRatio >= 1) ViewGroup.LayoutParams.MATCH_PARENT else height.toInt(), 0.25f)
    }

    /**
     * Both token classes describe WebIntent. This one is used in onCreateView and the next one in
     * onStart.
     */
    class WebDialogIntentTypeToken : TypeToken<WebIntent>()
    class WebDialogParamTypeToken : TypeToken<WebIntent>()
    inner class WebDialogClient(statusView: CommonPageStatusView?, webView: LangWebView) : WebPageClient(statusView, webView) {
        /**
         * Reports a fixed load state of 1 to the base client no matter what the page does.
         */
        override fun getLoadState(): Int {
            return 1
        }

        override fun onReload() {
            super.onReload()
            // The page asks to close: the dialog closes while it is shown.
            if (isVisible)
                dismiss()
        }
    }

}
