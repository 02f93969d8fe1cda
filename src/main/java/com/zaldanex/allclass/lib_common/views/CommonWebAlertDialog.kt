/*
 * Shows a dialog fragment with a title, a fixed HTML consent text holding two links, and optional
 * cancel, confirm and close controls. A Builder collects texts, callbacks and route actions, and
 * build() hands that same Builder object to the dialog, which reads it in onViewCreated. During
 * view setup the HTML link spans are swapped for UrlClickSpan, so tapping a link routes to a web
 * page for the user agreement or the privacy URL. Button taps run the builder's callback first,
 * then its route action through AppGlobals.routeParser; dismissal by any path runs the callback
 * given to setDismissCallback.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.helper.setVisibility

class CommonWebAlertDialog(private val builder: Builder) : BaseDialogFragment() {

    /**
     * The system re-creates a shown dialog through this. The builder's texts and actions are gone,
     * so it closes at once.
     */
    constructor() : this(Builder())

    /**
     * Run from onDismiss, so it fires for the close icon, for confirm with closeOnConfirm, and for
     * the immediate dismiss of a re-created instance.
     */
    private var dismissCallback: (() -> Unit)? = null


    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    /**
     * A non-null state means this instance came from the no-argument constructor with an empty
     * Builder, so it is closed before any view binding matters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
        setStyle(2, R.style.com_anim_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_common_web_alert, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }


    /**
     * The width is 85% of the screen width, truncated to an int: for example, 1080 px gives 918
     * px, while the height wraps the content.
     */
    override fun onStart() {
        super.onStart()
        setCenterPopupAttr(
            (ScreenUtils.getScreenWidth(context).toDouble() * 0.85).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.alert_dialog_title).text = builder.title
        // Html.fromHtml turns each anchor into a URLSpan whose url is the raw href, here "user" or
        // "privacy"; makeLinksClickable then replaces them with UrlClickSpan.
        view.findViewById<TextView>(R.id.alert_dialog_content).text =
            makeLinksClickable(
                Html
                    .fromHtml("<p>我们非常重视隐私和个人信息保护。在您使用的过程中，我们可能会对您部分个人信息进行收集、使用和共享。\n" +
                            "请仔细阅读并理解<a href=user>《用户协议》</a>和<a href=privacy>《隐私条款》</a>，如您同意，请点击“同意并继续”接受我们的服务，感谢您的信任！<br>\n" +
                            "1、我们及第三方sdk会申请系统设备权限收集设备信息、传感器、剪贴板、IP、MAC、IMEI、IMSI、网络信息、ass（安装列表）、日志信息，用于信息推送、数据统计和安全风控，并申请存储权限，用于下载及缓存相关文件。<br>\n" +
                            "2、我们可能会申请位置权限，用于帮助展示你的所在地或丰富信息推荐维度。<br>\n" +
                            "3、上述权限以及摄像头、麦克风、相册、存储空间、GPS等敏感权限均不会默认或强制开启收集信息。<br>\n" +
                            "4、未经您同意，我们不会从第三方获取、共享或向其提供您的信息。<br>\n" +
                            "5、您可以访问、更正、删除个人信息，我们也提供账户注销、投诉方式。</p>")
            )
        view.findViewById<TextView>(R.id.alert_dialog_content).movementMethod =
            ScrollingMovementMethod.getInstance()
        // LinkMovementMethod is what delivers taps on the content to its ClickableSpans; without
        // it the two links would not react.
        view.findViewById<TextView>(R.id.alert_dialog_content).movementMethod =
            LinkMovementMethod.getInstance()
        view.findViewById<TextView>(R.id.alert_dialog_cancel).text = builder.cancelText
        view.findViewById<TextView>(R.id.alert_dialog_confirm).text = builder.confirmText
        // The close icon's visibility follows outsideTouchable, so with the Builder default of
        // false it is passed false.
        view.findViewById<View>(R.id.alert_dialog_close).setVisibility(builder.outsideTouchable)
        // A button whose text is empty or null is passed false, so a Builder that never set a
        // cancel text gets no cancel button.
        view.findViewById<View>(R.id.alert_dialog_cancel).setVisibility(
            !builder.cancelText.isNullOrEmpty()
        )
        view.findViewById<View>(R.id.alert_dialog_confirm).setVisibility(
            !builder.confirmText.isNullOrEmpty()
        )

        // These listeners only run the matching action and do not close the dialog; the close icon
        // is the exception.
        view.findViewById<TextView>(R.id.alert_dialog_cancel).setOnClickListener { onCancelClicked(this, it) }
        view.findViewById<ImageView>(R.id.alert_dialog_close).setOnClickListener { onCloseClicked(this, it) }
        view.findViewById<TextView>(R.id.alert_dialog_confirm).setOnClickListener { onConfirmClicked(this, it) }

        // This must come after the confirm listener above, because with closeOnConfirm it replaces
        // that listener with one that also dismisses.
        setCloseOnConfirm(builder.closeOnConfirm)
    }

    /**
     * Runs the callback before the route action; if the fragment has no context, the action is
     * skipped but the callback still ran, and the dialog stays open.
     */
    private fun onCancelClicked(dialog: CommonWebAlertDialog, view: View) {
        dialog.builder.cancelCallback?.invoke()
        val context = dialog.context
        dialog.builder.cancelAction?.let {
            // Requires AppGlobals.routeParser to be set, since !! throws otherwise.
            context?.let { ctx -> AppGlobals.routeParser!!.parserRouteAction(ctx, it) }
        }
    }

    /** With closeOnConfirm, the confirm button also closes the dialog after its action. */
    private fun setCloseOnConfirm(closeOnConfirm: Boolean) {
        // Called from onViewCreated, so view is already set and the lookup finds the confirm
        // button.
        if (closeOnConfirm) {
            view?.findViewById<TextView>(R.id.alert_dialog_confirm)?.setOnClickListener {
                onConfirmClicked(this, it)
                // dismiss() comes after the action has been routed, and it leads to onDismiss and
                // the dismiss callback.
                dismiss()
            }
        }
    }

    /**
     * Only dismisses; no builder callback or action runs, though dismissCallback still fires
     * through onDismiss.
     */
    private fun onCloseClicked(dialog: CommonWebAlertDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Same order as cancel: callback first, then the confirm route action, which needs a context
     * and a non-null AppGlobals.routeParser.
     */
    private fun onConfirmClicked(dialog: CommonWebAlertDialog, view: View) {
        dialog.builder.confirmCallback?.invoke()
        val context = dialog.context
        dialog.builder.confirmAction?.let {
            context?.let { ctx ->
                AppGlobals.routeParser!!.parserRouteAction(ctx, it)
            }
        }
    }

    /**
     * Copies the parsed text into a mutable builder, collects every URLSpan over its whole length
     * and swaps each one; the consent text has two, so two UrlClickSpans result.
     */
    private fun makeLinksClickable(strBuilder: Spanned): CharSequence {
        val s = SpannableStringBuilder(strBuilder)
        val urls = s.getSpans(0, strBuilder.length, URLSpan::class.java)
        for (span in urls) {
            replaceUrlSpan(s, span)
        }
        return s
    }

    /**
     * The new span takes the old span's start, end and flags, so the same characters stay
     * clickable; the old span is removed only after the new one is in place.
     */
    private fun replaceUrlSpan(s: SpannableStringBuilder, span: URLSpan) {
        val start = s.getSpanStart(span)
        val end = s.getSpanEnd(span)
        val flags = s.getSpanFlags(span)
        val clickable: ClickableSpan = UrlClickSpan(span.url, this)
        s.setSpan(clickable, start, end, flags)
        s.removeSpan(span)
    }

    /**
     * Holds the raw href and the dialog, whose context is read at tap time, not at creation.
     */
    class UrlClickSpan(private val url: String, private val dialog: CommonWebAlertDialog) : ClickableSpan() {
        override fun onClick(widget: View) {
            // Only the exact href "user" opens the user agreement; "privacy", and any other value,
            // falls to the privacy branch.
            if (url == "user") {
                val context = dialog.context
                val webIntent = ActionEntity()
                webIntent.id = ActionIds.webActivityId()
                // The WebIntent is made through its declared constructor with isAccessible set,
                // which also works when that constructor is not public; its url is set before it
                // goes into the action.
                webIntent.param = WebIntent::class.java.getDeclaredConstructor().run {
                    isAccessible = true
                    newInstance()
                }.apply {
                    url=AppGlobals.skinHelper.userAgreementUrl()
                }
                // With no context, the tap is ignored.
                if (context != null) {
                    AppGlobals.routeParser!!.parserRouteAction(context, webIntent)
                }
            } else {
                val context = dialog.context
                val webIntent = ActionEntity()
                webIntent.id = ActionIds.webActivityId()
                webIntent.param = WebIntent::class.java.getDeclaredConstructor().run {
                    isAccessible = true
                    newInstance()
                }.apply {
                    url=AppGlobals.skinHelper.getPrivacyUrl()
                }
                if (context != null) {
                    AppGlobals.routeParser!!.parserRouteAction(context, webIntent)
                }
            }
        }
    }

    /**
     * Holds the settings the dialog reads in onViewCreated; the dialog keeps this object itself,
     * so changes made before the view is bound still show.
     */
    class Builder {
        var title: String = ""
        var url: String = ""

        /**
         * 取消文案，为空隐藏
         */
        var cancelText: String = ""

        /**
         * 确认文案，为空隐藏
         */
        var confirmText: String = ""

        var gravity: Int = Gravity.CENTER

        var fullScreen: Boolean = false

        var closeOnConfirm: Boolean = false

        /**
         * 取消按钮点击回调事件
         */
        var cancelCallback: (() -> Any?)? = null

        /**
         * 确认按钮点击回调事件
         */
        var confirmCallback: (() -> Any?)? = null

        /**
         * 取消按钮点击跳转
         */
        var cancelAction: ActionEntity? = null

        /**
         * 确认按钮点击跳转
         */
        var confirmAction: ActionEntity? = null

        /**
         * 关闭图标是否可见
         */
        var outsideTouchable: Boolean = false


        fun withTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun withUrl(url: String): Builder {
            this.url = url
            return this
        }

        /**
         * Sets the same cancelText as withCancelCallback, so the later of the two calls decides
         * the text, while the action and the callback are kept in separate fields and both can
         * run.
         */
        fun withCancel(cancel: String, action: ActionEntity?): Builder {
            this.cancelText = cancel
            this.cancelAction = action
            return this
        }

        /**
         * Pairs with withConfirmCallback in the same way: the text is shared and the last call
         * wins, while the action and the callback coexist.
         */
        fun withConfirm(confirm: String, action: ActionEntity?): Builder {
            this.confirmText = confirm
            this.confirmAction = action
            return this
        }

        fun withCancelCallback(cancel: String, callback: (() -> Any?)?): Builder {
            this.cancelText = cancel
            this.cancelCallback = callback
            return this
        }

        fun withConfirmCallback(confirm: String, callback: (() -> Any?)?): Builder {
            this.confirmText = confirm
            this.confirmCallback = callback
            return this
        }

        fun withOutsideTouchable(outsideTouchable: Boolean): Builder {
            this.outsideTouchable = outsideTouchable
            return this
        }

        fun withCloseOnConfirm(closeOnConfirm: Boolean): Builder {
            this.closeOnConfirm = closeOnConfirm
            return this
        }

        /**
         * Passes this Builder itself, not a copy.
         */
        fun build(): CommonWebAlertDialog {
            return CommonWebAlertDialog(this)
        }


    }
}
