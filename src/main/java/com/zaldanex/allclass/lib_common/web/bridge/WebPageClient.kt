/*
 * Default WebClientListener that switches between a CommonPageStatusView and the WebView as a page
 * loads, and passes navigation requests to a PageCallback. When a title arrives, the status view
 * shows its loading state. When progress reaches 90 or the page finishes, the status view is
 * hidden and the web view is shown. On a load error, the status view shows an error image with
 * text from getWebErrDes. The presenter can come from the constructor or be replaced through
 * setCallback. Many other listener methods do nothing and stay overridable in subclasses.
 */
package com.zaldanex.allclass.lib_common.web.bridge

import android.content.Context
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

import com.zaldanex.allclass.lib_basecore.view.CommonPageStatusView
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.AlbumActionEntity
import com.zaldanex.allclass.lib_common.beans.ImmersiveEntity
import com.zaldanex.allclass.lib_common.beans.RightTitleEntity
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.web.callback.PageCallback

/**
 * 网页WebView交互监听事件client
 */
open class WebPageClient(var statusView: CommonPageStatusView?, var webView: WebView, var presenter: PageCallback? = null) :
    WebClientListener {

    override fun getLoadState(): Int {
        return 0
    }

    override fun setRefreshEnabled(enable: Boolean) {

    }

    override fun onReload() {

    }

    override fun onPageFinished(view: WebView, url: String) {
        statusView?.resetToLoadingText()
        statusView?.setVisibility(false)
        webView?.setVisibility(true)
    }

    override fun onTitleReceived(url: String?) {
        // With no status view the web view stays visible; otherwise it is hidden while the loading
        // indicator shows.
        webView?.setVisibility(statusView == null)
        statusView?.showLoading(null)
        statusView?.setVisibility(true)
    }

    override fun onRightTitleChanged(entity: RightTitleEntity?) {

    }

    override fun onLoadProgress(url: String?, p: Int, t: Int) {

    }

    override fun onNavigate(to: String?, isNewPage: Boolean, data: String) {
        presenter?.onNavigateResult(to, isNewPage, data)
    }

    override fun onOverrideUrl(url: String?) {

    }

    override fun onAlbumAction(albumActionEntity: AlbumActionEntity) {

    }

    override fun onReceivedError(
        context: Context,
        reqUrl: String?,
        request: WebResourceRequest?,
        error: WebResourceError?,
        errorMsg: String?
    ) {
        statusView?.resetToLoadingText()
        statusView?.showImageAndText(
            R.drawable.ic_status_error,
            getWebErrDes(error, errorMsg)
        )
        statusView?.setVisibility(true)
        webView?.setVisibility(statusView == null)
    }

    /**
     * Starts from errorMsg, or from the err_web resource when errorMsg is null or empty. On API 23
     * and later, a non-null error swaps in its own description when that description is not empty,
     * then appends the code in parentheses. For example, description Timeout with code -8 gives
     * Timeout(-8).
     */
    open fun getWebErrDes(error: WebResourceError?, errorMsg: String? = null): String? {
        var errDes: String =
            if (errorMsg.isNullOrEmpty()) AppGlobals.appContext.getString(R.string.err_web) else errorMsg
        if (error != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                errDes =
                    if (error.description.isNullOrEmpty()) "$errDes(${error.errorCode})" else "${error.description}(${error.errorCode})"
            }
        }
        return errDes
    }

    override fun onWebProgress(view: WebView, progress: Int) {
        // Treats 90 percent as enough to reveal the page before onPageFinished arrives.
        if (progress >= 90) {
            statusView?.resetToLoadingText()
            statusView?.setVisibility(false)
            webView?.setVisibility(true)
        }
    }

    override fun setCallback(iWebpendantPresenterObject: PageCallback) {
        this.presenter = iWebpendantPresenterObject
    }

    override fun getCallback(): PageCallback? {
        return presenter
    }

    override fun onJsMessage(message: String) {

    }

    override fun onImmersiveChanged(immersiveEntity: ImmersiveEntity) {

    }

}
