package com.zaldanex.allclass.lib_common.web.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zaldanex.allclass.lib_common.web.WebRuntime
import com.zaldanex.allclass.lib_common.web.bridge.WebClientListener
import com.zaldanex.allclass.lib_common.web.bridge.setInitInfo
import java.net.URISyntaxException

class ViewClient(
    private val context: Context,
    private val langWebView: LangWebView,
    private val listener: WebClientListener
) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        listener.onPageFinished(view, url)
        // Runs on every finished load, so the page receives init info again after each navigation.
        langWebView.setInitInfo(WebRuntime.buildInitJson())
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        // Subresource failures are ignored; only main-frame errors reach the listener, together
        // with the view's current URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.isForMainFrame) {
            listener.onReceivedError(context, langWebView.url, request, error, null)
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // Only delegates to the default handler, so the ignoreSslErrors flag is not consulted
        // here.
        super.onReceivedSslError(view, handler, error)
    }

    /**
     * The crashed view is removed from its parent and destroyed, so it must not be used
     * afterwards. Returning true on Android O and later tells the system the app handled the
     * crash; returning false lets the system kill the app.
     */
    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        (view.parent as? ViewGroup)?.removeView(view)
        view.destroy()
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        // The "http" prefix already covers "https:", so both load in this same view.
        if (url.startsWith("http") || url.startsWith("https:")) {
            view?.loadUrl(url)
            return true
        }

        if (url.startsWith("intent://")) {
            try {
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                if (intent != null) {
                    // Clearing component and selector and requiring BROWSABLE limits the parsed
                    // intent to browsable activities instead of a specific target. When no
                    // activity matches, the browser_fallback_url extra, if present, is opened with
                    // ACTION_VIEW.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    val packageInfo =
                        context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    if (packageInfo != null) {
                        context.startActivity(intent)
                    } else {
                        val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                        if (fallbackUrl != null) {
                            val fallbackIntent = Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl))
                            context.startActivity(fallbackIntent)
                        }
                    }
                    return true
                }
            } catch (_: URISyntaxException) {
                // malformed intent URL, ignore it
            } catch (_: ActivityNotFoundException) {
                // no app can handle this intent or its fallback
            }

        } else if (url.isNotEmpty()) {
            // Any other non-empty scheme, such as mailto: or tel:, is handed to the system; if no
            // app handles it, the exception is swallowed.
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                langWebView.context.startActivity(intent)
            } catch (e: Throwable) {
                // no app can handle this scheme
            }
        }
        // Every path returns true, so the WebView never loads a URL by itself, including empty
        // URLs and intent links that failed to parse.
        return true
    }
}
