/*
 * Shows a centered consent dialog whose body is a fixed HTML notice with two links. Its title,
 * buttons and close icon are set up through the nested Builder. The Builder only holds values:
 * create() passes it to the dialog, and onCreate reads it to set texts, visibility, click handlers
 * and cancelability. Link taps are taken from the default URL handling and given to LinkSpan,
 * which builds a web-page ActionEntity and hands it to the global route parser. onStart then sizes
 * the window, and dismiss() runs an optional callback after the normal dismissal.
 */
package com.zaldanex.allclass.lib_common.views

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.helper.setVisibility

class WebAlertDialog(context: Context, private val builder: Builder) : Dialog(context, R.style.com_anim_dialog) {

    // Opens the user agreement for the "user" link, the privacy policy for any other link
    private class LinkSpan(private val url: String, private val dialog: WebAlertDialog) : ClickableSpan() {
        /**
         * Both branches build the same route: an ActionEntity with the web activity id, whose
         * param is a WebIntent carrying a URL. Only the URL source differs. url is the anchor's
         * href, so only an exact "user" selects the agreement.
         */
        override fun onClick(widget: View) {
            if (url == "user") {
                val context: Context? = dialog.context
                val actionId = ActionIds.webActivityId()
                val entity = ActionEntity()
                entity.id = actionId
                // WebIntent's no-arg constructor is fetched by reflection and made accessible, so
                // it can be called even when it is not public.
                val constructor = WebIntent::class.java.getDeclaredConstructor()
                constructor.isAccessible = true
                val webIntent = constructor.newInstance()
                entity.param = webIntent
                webIntent.url = AppGlobals.skinHelper.userAgreementUrl()
                // When the dialog's context is null, nothing is routed. routeParser is asserted
                // non-null, so it throws if it is unset.
                if (context != null) {
                    AppGlobals.routeParser!!.parserRouteAction(context, entity)
                }
            } else {
                val context: Context? = dialog.context
                val actionId = ActionIds.webActivityId()
                val entity = ActionEntity()
                entity.id = actionId
                val constructor = WebIntent::class.java.getDeclaredConstructor()
                constructor.isAccessible = true
                val webIntent = constructor.newInstance()
                entity.param = webIntent
                webIntent.url = AppGlobals.skinHelper.getPrivacyUrl()
                if (context != null) {
                    AppGlobals.routeParser!!.parserRouteAction(context, entity)
                }
            }
        }
    }

    private var dismissListener: (() -> Unit)? = null

    /**
     * The callback runs after super.dismiss() on every call to this method, including the close
     * icon's.
     */
    override fun dismiss() {
        super.dismiss()
        dismissListener?.invoke()
    }

    fun setOnDismissCallback(callback: (() -> Unit)?) {
        dismissListener = callback
    }


    /**
     * Each with* method sets fields and returns the same instance for chaining. Setting a callback
     * leaves any earlier action in place, so a button may both invoke a callback and route an
     * action.
     */
    class Builder {
        var isCloseVisible: Boolean = false
        var confirmAction: ActionEntity? = null
        var confirmCallback: ((dialog: Dialog) -> Any?)? = null
        /**
         * Defaults: no close icon, empty button texts and not cancelable. A button whose text
         * stays empty is hidden in onCreate.
         */
        var confirmText: String = ""
        var cancelAction: ActionEntity? = null
        var cancelCallback: ((dialog: Dialog) -> Any?)? = null
        var cancelText: String = ""
        var gravity: Int = Gravity.CENTER
        var title: String = ""
        var url: String = ""
        var isTouchable: Boolean = false
        var isCancelable: Boolean = false

        fun withCloseVisible(show: Boolean): Builder {
            this.isCloseVisible = show
            return this
        }

        fun withConfirmAction(confirmText: String, action: ActionEntity?): Builder {
            this.confirmText = confirmText
            this.confirmAction = action
            return this
        }

        fun withConfirmCallback(confirmText: String, confirmCallback: ((Dialog) -> Any?)?): Builder {
            this.confirmText = confirmText
            this.confirmCallback = confirmCallback
            return this
        }

        fun withCancelAction(cancelText: String, action: ActionEntity?): Builder {
            this.cancelText = cancelText
            this.cancelAction = action
            return this
        }

        fun withCancelCallback(cancelText: String, cancelCallback: ((Dialog) -> Any?)?): Builder {
            this.cancelText = cancelText
            this.cancelCallback = cancelCallback
            return this
        }

        fun withTitle(title: String): Builder {
            this.title = title
            return this
        }


        fun withUrl(url: String): Builder {
            this.url = url
            return this
        }


        fun withCancelable(cancelable: Boolean): Builder {
            this.isCancelable = cancelable
            return this
        }

        /**
         * Only builds the dialog. The caller shows it, and showing triggers onCreate and then
         * onStart.
         */
        fun create(context: Context): WebAlertDialog {
            return WebAlertDialog(context, this)
        }
    }


    init {
        // The layout is set in init, before onCreate, so every findViewById in onCreate already
        // finds its view.
        setContentView(R.layout.dialog_common_web_alert)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialog = this
        findViewById<TextView>(R.id.alert_dialog_title).text = builder.title
        // The notice is fixed in code. Its two anchors have hrefs "user" and "privacy", which
        // become the urls of the LinkSpans.
        val html = Html.fromHtml("<p>我们非常重视隐私和个人信息保护。在您使用的过程中，我们可能会对您部分个人信息进行收集、使用和共享。\n" +
                "请仔细阅读并理解<a href=user>《用户协议》</a>和<a href=privacy>《隐私条款》</a>，如您同意，请点击“同意并继续”接受我们的服务，感谢您的信任！<br>\n" +
        "1、我们及第三方sdk会申请系统设备权限收集设备信息、IP、MAC、IMEI、IMSI、网络信息、ass（安装列表）、日志信息，用于信息推送、数据统计和安全风控，并申请存储权限，用于下载及缓存相关文件。<br>\n" +
        "2、我们可能会申请位置权限，用于帮助展示你的所在地或丰富信息推荐维度。<br>\n" +
        "3、上述权限以及摄像头、麦克风、相册、存储空间、GPS等敏感权限均不会默认或强制开启收集信息。<br>\n" +
        "4、未经您同意，我们不会从第三方获取、共享或向其提供您的信息。<br>\n" +
        "5、您可以访问、更正、删除个人信息，我们也提供账户注销、投诉方式。</p>")
        // Html.fromHtml wraps anchors in URLSpans. replaceUrlSpans swaps them for LinkSpans so
        // taps route inside the app instead of opening a URL.
        findViewById<TextView>(R.id.alert_dialog_content).text = replaceUrlSpans(html)
        findViewById<TextView>(R.id.alert_dialog_content).movementMethod = ScrollingMovementMethod.getInstance()
        // LinkMovementMethod is what delivers taps on the text to the ClickableSpans.
        findViewById<TextView>(R.id.alert_dialog_content).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.alert_dialog_cancel).text = builder.cancelText
        findViewById<TextView>(R.id.alert_dialog_confirm).text = builder.confirmText
        findViewById<ImageView>(R.id.alert_dialog_close).setVisibility(builder.isCloseVisible)
        // Each button is shown only when its text is non-empty.
        findViewById<TextView>(R.id.alert_dialog_cancel).setVisibility(builder.cancelText.isNotEmpty())
        findViewById<TextView>(R.id.alert_dialog_confirm).setVisibility(builder.confirmText.isNotEmpty())

        findViewById<TextView>(R.id.alert_dialog_cancel).setOnClickListener {
            // The callback runs first, then the action is routed if one is set. Neither step
            // dismisses the dialog, so a callback has to dismiss it itself if needed.
            builder.cancelCallback?.invoke(dialog)
            if (builder.cancelAction != null) {
                val context: Context? = dialog.context
                val entity = builder.cancelAction
                if (context != null) {
                    AppGlobals.routeParser!!.parserRouteAction(context, entity)
                }
            }
        }
        findViewById<ImageView>(R.id.alert_dialog_close).setOnClickListener {
            dialog.dismiss()
        }

        findViewById<TextView>(R.id.alert_dialog_confirm).setOnClickListener {
            builder.confirmCallback?.invoke(dialog)
            if (builder.confirmAction != null) {
                val context: Context? = dialog.context
                val entity = builder.confirmAction
                if (context != null) {
                    AppGlobals.routeParser!!.parserRouteAction(context, entity)
                }
            }
        }

        // Back-key and outside-touch cancelling follow builder.isCancelable.
        setCancelable(builder.isCancelable)

    }

    override fun onStart() {
        super.onStart()

        // Set in onStart, once the window exists: centered, width 85% of the screen width (1080 px
        // gives 918), wrap-content height and 50% background dim. The default window background is
        // then replaced with a transparent color.
        val layoutParams = window?.attributes?.apply {
            gravity = Gravity.CENTER
            windowAnimations = R.style.com_anim_dialog
            width = (ScreenUtils.getScreenWidth(context) * 0.85).toInt()
            height = WindowManager.LayoutParams.WRAP_CONTENT
            dimAmount = 0.5f
        }
        window?.attributes = layoutParams
        window?.setBackgroundDrawable(ColorDrawable(0))
    }

    private fun replaceUrlSpans(text: Spanned): CharSequence {
        val ssb = SpannableStringBuilder(text)
        // Each original URLSpan is replaced by a LinkSpan over the same range with the
        // same flags.
        val urlSpans = ssb.getSpans(0, text.length, URLSpan::class.java)
        urlSpans.forEach { span -> attachLinkSpan(ssb, span) }
        return ssb
    }

    private fun attachLinkSpan(ssb: SpannableStringBuilder, span: URLSpan) {
        // Start, end and flags are read before removeSpan, because a removed span no longer has a
        // position in the text.
        val start = ssb.getSpanStart(span)
        val end = ssb.getSpanEnd(span)
        val flags = ssb.getSpanFlags(span)
        ssb.removeSpan(span)
        val clickable = LinkSpan(span.url, this)
        ssb.setSpan(clickable, start, end, flags)
    }
}
