/*
 * Shows a framed alert dialog that a nested Builder sets up. The Builder collects texts, flags,
 * the content gravity, and a lambda or route entity for each button. The fragment keeps that
 * Builder and reads it in onViewCreated to fill, show or hide each view and wire its clicks.
 * Cancel and confirm run their lambda first, then hand their entity to AppGlobals.routeParser
 * while a context is attached, then dismiss. Close only dismisses. The optional dismiss listener
 * runs from onDismiss after the base handling.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.DialogInterface
import android.os.Bundle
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
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

class CommonAlertDialog(private val builder: Builder) : BaseDialogFragment() {

    /**
     * The system re-creates a shown dialog through this. The builder's texts and actions are gone,
     * so it closes at once.
     */
    constructor() : this(Builder())

    /**
     * Held on the fragment rather than the Builder, so it can be set after build() and before the
     * dialog is shown.
     */
    private var dismissListener: (() -> Unit)? = null

    /**
     * A button can carry both a lambda and an entity. When an entity is set and a context is
     * attached, AppGlobals.routeParser must already be set, or the !! throws before dismiss() is
     * reached.
     */
    private fun onCancelClick(view: View) {
        builder.cancelAction?.invoke()
        builder.cancelEntity?.let { entity ->
            context?.let { ctx -> AppGlobals.routeParser!!.parserRouteAction(ctx, entity) }
        }
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        builder.confirmAction?.invoke()
        builder.confirmEntity?.let { entity ->
            context?.let { ctx -> AppGlobals.routeParser!!.parserRouteAction(ctx, entity) }
        }
        dismiss()
    }

    fun setOnDismissListener(dismissListener: (() -> Unit)?) {
        this.dismissListener = dismissListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
        setStyle(STYLE_NO_FRAME, R.style.com_anim_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_common_alert, container, false)
    }

    override fun fetchData() {

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Width is 85% of the screen, truncated to an Int: a 1080 px screen gives 918. Height
        // wraps the content.
        setBottomPopupAttr((ScreenUtils.getScreenWidth(context) * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.alert_dialog_title).text = builder.title
        requireView().findViewById<TextView>(R.id.alert_dialog_content).text = builder.content
        requireView().findViewById<TextView>(R.id.alert_dialog_cancel).text = builder.cancelText
        requireView().findViewById<TextView>(R.id.alert_dialog_confirm).text = builder.confirmText
        requireView().findViewById<ImageView>(R.id.alert_dialog_close).setVisibility(builder.closeVisible)
        // The title, cancel and confirm views are hidden while their text is empty. A dialog given
        // only withConfirm therefore shows a single confirm button.
        requireView().findViewById<TextView>(R.id.alert_dialog_title).setVisibility(builder.title.isNotEmpty())
        requireView().findViewById<TextView>(R.id.alert_dialog_cancel).setVisibility(builder.cancelText.isNotEmpty())
        requireView().findViewById<TextView>(R.id.alert_dialog_confirm).setVisibility(builder.confirmText.isNotEmpty())
        // NO_GRAVITY keeps the layout's own gravity for the content. The Builder defaults to
        // CENTER, so content is centred unless changed.
        if (builder.gravity != Gravity.NO_GRAVITY) {
            requireView().findViewById<TextView>(R.id.alert_dialog_content).gravity = builder.gravity
        }
        requireView().findViewById<TextView>(R.id.alert_dialog_content).setTextIsSelectable(builder.textSelectable)
        requireView().findViewById<TextView>(R.id.alert_dialog_cancel).setOnClickListener { onCancelClick(it) }
        requireView().findViewById<ImageView>(R.id.alert_dialog_close).setOnClickListener { onCloseClick(it) }
        requireView().findViewById<TextView>(R.id.alert_dialog_confirm).setOnClickListener { onConfirmClick(it) }
        // When false, back presses and outside touches no longer dismiss the dialog, but the three
        // buttons still do through dismiss().
        isCancelable = builder.cancelable
    }

    /**
     * Each with-method sets fields on this same instance and returns it, so calls chain. The
     * fields are public and can also be assigned directly. The dialog reads them only in
     * onViewCreated, so changes made before that point still take effect.
     */
    class Builder {

        fun withTextSelectable(textSelectable: Boolean): Builder {
            this.textSelectable = textSelectable
            return this
        }

        fun withContent(content: String): Builder {
            this.content = content
            return this
        }

        fun withGravity(gravity: Int): Builder {
            this.gravity = gravity
            return this
        }

        fun withTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun withCloseVisible(closeVisible: Boolean): Builder {
            this.closeVisible = closeVisible
            return this
        }

        fun build(): CommonAlertDialog {
            return CommonAlertDialog(this)
        }

        /**
         * withCancel and withCancelAction both write cancelText, so the later call's text wins.
         * The entity and the lambda are separate fields, so both are kept and both run on click.
         */
        fun withCancel(cancel: String, entity: ActionEntity?): Builder {
            this.cancelText = cancel
            this.cancelEntity = entity
            return this
        }

        fun withCancelAction(cancel: String, action: (() -> Any?)?): Builder {
            this.cancelText = cancel
            this.cancelAction = action
            return this
        }

        fun withCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun withConfirm(confirm: String, entity: ActionEntity?): Builder {
            this.confirmText = confirm
            this.confirmEntity = entity
            return this
        }

        fun withConfirmAction(confirm: String, action: (() -> Any?)?): Builder {
            this.confirmText = confirm
            this.confirmAction = action
            return this
        }

        /**
         * With these defaults, the title and both buttons are hidden, the content is centred and
         * not selectable, the dialog is cancelable, and the close icon is hidden.
         */
        var title: String = ""
        var content: String = ""
        var cancelText: String = ""
        var confirmText: String = ""
        var gravity: Int = Gravity.CENTER
        var textSelectable: Boolean = false
        var cancelAction: (() -> Any?)? = null
        var confirmAction: (() -> Any?)? = null
        var cancelEntity: ActionEntity? = null
        var confirmEntity: ActionEntity? = null
        var cancelable: Boolean = true
        var closeVisible: Boolean = false
    }
}
