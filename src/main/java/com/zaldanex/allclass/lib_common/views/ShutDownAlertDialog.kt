/*
 * Shows a frameless, centered alert dialog whose title, HTML content, two buttons, content gravity
 * and cancelability come from a Builder filled in before build(). onViewCreated copies the
 * builder's values into the inflated layout, hides any button whose text is empty and wires each
 * button to its handler. A button press runs the builder's listener, then the routed action if one
 * is set, then dismisses. onDismiss then calls the optional dismiss listener. The fragment keeps a
 * reference to the builder and reads it in onViewCreated, so builder changes made after build()
 * but before showing still take effect.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

class ShutDownAlertDialog(private val builder: Builder) : BaseDialogFragment() {

    /**
     * The system re-creates a shown dialog through this. The builder's texts and actions are gone,
     * so it closes at once.
     */
    constructor() : this(Builder())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
        // STYLE_NO_FRAME drops the default dialog frame so the inflated layout provides its own
        // look, and the given style resource becomes the dialog's theme.
        setStyle(STYLE_NO_FRAME, R.style.com_anim_dialog)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_shutdown_alert, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.alert_dialog_title).text = builder.getTitle()
        // fromHtml parses content as markup, so tags in it render as styled text while a plain
        // string shows unchanged; the default empty content gives an empty body.
        view.findViewById<TextView>(R.id.alert_dialog_content).text =
            Html.fromHtml(builder.getContent())
        view.findViewById<TextView>(R.id.alert_dialog_cancel).text = builder.getCancelText()
        view.findViewById<TextView>(R.id.alert_dialog_confirm).text = builder.getConfirmText()
        // A button with empty text is hidden, so a builder that never set cancel text shows only
        // confirm; with neither set there is no button, and the dialog can close only through
        // dismiss() or, if cancelable, by back press or outside touch.
        view.findViewById<View>(R.id.alert_dialog_cancel)
            .setVisibility(!builder.getCancelText().isNullOrEmpty())
        view.findViewById<View>(R.id.alert_dialog_confirm)
            .setVisibility(!builder.getConfirmText().isNullOrEmpty())
        // Zero means no gravity was given and keeps the layout's own; the builder default is
        // Gravity.CENTER, so content is centered unless withGravity or setGravity changes it.
        if (builder.getGravity() != 0) {
            view.findViewById<TextView>(R.id.alert_dialog_content).gravity =
                builder.getGravity()
        }
        view.findViewById<TextView>(R.id.alert_dialog_cancel).setOnClickListener {
            onCancelClicked(it)
        }
        view.findViewById<TextView>(R.id.alert_dialog_confirm).setOnClickListener {
            onConfirmClicked(it)
        }
        // False blocks closing by back press or outside touch, so only the buttons or a dismiss()
        // call can close it.
        isCancelable = builder.isCancelable()
    }

    override fun onStart() {
        super.onStart()
        // Recomputed each time the dialog starts: 85% of screen width truncated by toInt, e.g.
        // 1080 px gives 918.
        setCenterPopupAttr((ScreenUtils.getScreenWidth(context) * 0.85).toInt(), -2)
    }


    /**
     * Kept on the fragment, not the builder, so it must be set on the built instance; it fires on
     * every dismissal, whether from a button, back press or an outside dismiss() call.
     */
    private var dismissListener: (() -> Unit)? = null

    fun setDismissListener(block: (() -> Unit)?) {
        this.dismissListener = block
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

    /**
     * Order is listener, then routed action, then dismiss. The action is skipped when the fragment
     * has no context, but dismissal still happens; a set action requires AppGlobals.routeParser to
     * be non-null, since !! throws otherwise.
     */
    private fun onCancelClicked(view: View) {
        builder.getCancelListener()?.invoke()
        if (builder.getCancelAction() != null) {
            context?.let {
                AppGlobals.routeParser!!
                    .parserRouteAction(it, builder.getCancelAction())
            }
        }
        dismiss()
    }

    /**
     * Same order and rules as onCancelClicked, using the confirm listener and action.
     */
    private fun onConfirmClicked(view: View) {
        builder.getConfirmListener()?.invoke()
        if (builder.getConfirmAction() != null) {
            context?.let {
                AppGlobals.routeParser!!
                    .parserRouteAction(it, builder.getConfirmAction())
            }
        }
        dismiss()
    }

    /**
     * Chainable with* methods and plain set* methods write the same fields. Texts default to
     * empty, gravity to CENTER and cancelable to true.
     */
    class Builder {

        fun build(): ShutDownAlertDialog {
            return ShutDownAlertDialog(this)
        }

        private var title: String = ""

        fun withTitle(text: String): Builder {
            this.title = text
            return this
        }


        private var content: String = ""


        fun withContent(text: String): Builder {
            this.content = text
            return this
        }


        private var cancelText: String = ""

        private var cancelAction: ActionEntity? = null
        private var cancelListener: (() -> Any?)? = null
        /**
         * Shares cancelText with withCancelListener, so the later call's text wins; action and
         * listener are stored separately, and if both are set both run on click.
         */
        fun withCancel(text: String, action: ActionEntity?): Builder {
            this.cancelText = text
            this.cancelAction = action
            return this
        }

        fun withCancelListener(text: String, listener: (() -> Any?)?): Builder {
            this.cancelText = text
            this.cancelListener = listener
            return this
        }

        private var confirmText: String = ""

        private var confirmAction: ActionEntity? = null
        private var confirmListener: (() -> Any?)? = null

        /**
         * Same rule as the cancel pair: confirmText is overwritten by whichever confirm call comes
         * last, while action and listener are kept apart.
         */
        fun withConfirm(text: String, action: ActionEntity?): Builder {
            this.confirmText = text
            this.confirmAction = action
            return this
        }

        fun withConfirmListener(text: String, listener: (() -> Any?)?): Builder {
            this.confirmText = text
            this.confirmListener = listener
            return this
        }

        private var gravity: Int = Gravity.CENTER

        fun withGravity(gravity: Int): Builder {
            this.gravity = gravity
            return this
        }

        private var cancelable: Boolean = true

        fun withCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }


        fun getCancelText(): String {
            return cancelText
        }

        fun getCancelAction(): ActionEntity? {
            return cancelAction
        }

        fun getCancelListener(): (() -> Any?)? {
            return cancelListener
        }


        fun getConfirmText(): String {
            return confirmText
        }

        fun getConfirmAction(): ActionEntity? {
            return confirmAction
        }

        fun getConfirmListener(): (() -> Any?)? {
            return confirmListener
        }

        fun isCancelable(): Boolean {
            return cancelable
        }

        fun getGravity(): Int {
            return gravity
        }

        fun getContent(): String {
            return content
        }

        fun getTitle(): String {
            return title
        }

        fun setTitle(title: String) {
            this.title = title
        }

        fun setContent(content: String) {
            this.content = content
        }

        fun setCancelText(cancelText: String) {
            this.cancelText = cancelText
        }

        fun setCancelAction(cancelAction: ActionEntity?) {
            this.cancelAction = cancelAction
        }

        fun setCancelListener(cancelListener: (() -> Any?)?) {
            this.cancelListener = cancelListener
        }

        fun setConfirmText(confirmText: String) {
            this.confirmText = confirmText
        }

        fun setConfirmAction(confirmAction: ActionEntity?) {
            this.confirmAction = confirmAction
        }

        fun setConfirmListener(confirmListener: (() -> Any?)?) {
            this.confirmListener = confirmListener
        }

        fun setCancelable(cancelable: Boolean) {
            this.cancelable = cancelable
        }

        fun setGravity(gravity: Int) {
            this.gravity = gravity
        }


    }

}
