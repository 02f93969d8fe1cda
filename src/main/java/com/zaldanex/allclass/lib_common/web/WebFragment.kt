/*
 * Hosts a web page inside a fragment using the content_web layout. initViews looks up the
 * LangWebView. initData then configures it with a WebFragmentClient and settings (zoom controls
 * hidden, file access allowed) and loads the url taken from the WebIntent JSON under
 * "intentJsonParam". If the arguments, the JSON or the url are missing, or the JSON fails to
 * parse, no page is loaded.
 */
package com.zaldanex.allclass.lib_common.web

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.view.CommonPageStatusView
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.web.bridge.WebPageClient
import com.zaldanex.allclass.lib_common.web.config.WebViewSettings
import com.zaldanex.allclass.lib_common.web.view.LangWebView

class WebFragment : BaseFragment() {
    var webView: LangWebView? = null

    override fun initViews(view: View?) {
        super.initViews(view)
        // If this lookup leaves the field null, initData does nothing.
        webView = findView<LangWebView>(R.id.id_content_webview)
    }

    override fun getLayoutId(): Int {
        return R.layout.content_web
    }

    override fun initData() {
        super.initData()
        webView?.apply {
            initWebView(
                    this@WebFragment.requireContext(),
                    WebFragmentClient(findViewById<CommonPageStatusView>(R.id.id_com_status), webView!!),
                    WebViewSettings().withDisplayZoom(false).withAllowFileAccess(true).withBuiltInZoom(true)
            )
            // Any Gson exception becomes null, so bad JSON only leaves the page blank and does not
            // crash the fragment.
            var webIntent = arguments?.let {
                with(it) {
                    getString("intentJsonParam")?.let {
                        try {
                            Gson().fromJson<WebIntent>(it, WebFragmentIntentTypeToken().type)
                        } catch (e: Exception) {
                            null
                        }
                    }
                }
            }
            webIntent?.url?.let {
                loadPage(it)
            }
        }
    }

    fun onLazyLoad() {
    }

    companion object {
        /**
         * Runs the caller's block on a fresh Bundle to fill the arguments, the same as the
         * dialog's factory.
         */
        fun create(block: Bundle.() -> Any): WebFragment {
            val fragment = WebFragment()
            val bundle = Bundle()
            block.invoke(bundle)
            fragment.arguments = bundle
            return fragment
        }
    }

    class WebFragmentIntentTypeToken : TypeToken<WebIntent>()

    /**
     * Adds nothing to WebPageClient, unlike the dialog's client, which fixes the load state and
     * dismisses the dialog.
     */
    class WebFragmentClient(statusView: CommonPageStatusView?, webView: LangWebView) : WebPageClient(statusView, webView)
}
