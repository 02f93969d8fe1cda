/*
 * A dialog fragment shows a title, a message, an optional close icon and up to three buttons, all
 * taken from a Builder that holds texts, callbacks, route actions, content gravity and flags.
 * Builder.build() hands that builder to the fragment; onCreateView inflates the layout and
 * onViewCreated copies the builder's values into the views and wires the clicks. A button click
 * runs its callback, then routes its ActionEntity through AppGlobals.routeParser if one was set,
 * then dismisses. onDismiss then runs the optional dismiss callback set on the fragment.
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
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

/**
 * Texts and visibility are read from the builder once, in onViewCreated, but the click handlers
 * read its callbacks and actions at click time, so later changes to those still take effect.
 */
class Common3btnAlertDialog(private val builder: Builder) : BaseDialogFragment() {

    /**
     * The system re-creates a shown dialog through this. The builder's texts and actions are gone,
     * so it closes at once.
     */
    constructor() : this(Builder())

    /**
     * Kept on the fragment rather than in the builder, so a re-created instance starts with it
     * null. It runs after every dismissal, whether from a button, the close icon or a cancel.
     */
    private var dismissCallback: (() -> Unit)? = null

    fun setDismissCallback(dismissCallback: (() -> Unit)?) {
        this.dismissCallback = dismissCallback
    }

    /**
     * with* methods return the builder for chaining, while set* methods make the same writes
     * without returning it. Each button has one text field, so withConfirmAction followed by
     * withConfirmCallback leaves the second text. The callback and the action are stored apart,
     * and when both are set a click runs both.
     */
    class Builder {
        /**
         * The returned value is ignored by the click handlers.
         */
        private var cancelCallback: (() -> Any)? = null
        private var confirmCallback: (() -> Any)? = null
        private var thirdCallback: (() -> Any)? = null
        private var cancelAction: ActionEntity? = null
        private var confirmAction: ActionEntity? = null
        private var thirdAction: ActionEntity? = null
        /**
         * An empty title or button text hides that view in onViewCreated.
         */
        private var title: String = ""
        private var content: String = ""
        /**
         * The default CENTER is always applied; only 0 leaves the layout's own content gravity.
         */
        private var gravity: Int = Gravity.CENTER
        private var selectable: Boolean = false
        private var closeVisible: Boolean = false
        /**
         * Becomes the fragment's isCancelable at the end of onViewCreated, which controls whether
         * back or an outside touch closes the dialog.
         */
        private var cancelable: Boolean = true
        private var cancelText: String = ""
        private var thirdText: String = ""
        private var confirmText: String = ""

        fun withCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun isCancelable(): Boolean {
            return this.cancelable
        }

        fun setCancelable(cancelable: Boolean) {
            this.cancelable = cancelable
        }

        fun withConfirmAction(confirm: String, action: ActionEntity?): Builder {
            this.confirmText = confirm
            this.confirmAction = action
            return this
        }

        fun withConfirmCallback(confirm: String, callback: (() -> Any)?): Builder {
            this.confirmText = confirm
            this.confirmCallback = callback
            return this
        }

        fun getConfirmText(): String {
            return confirmText
        }

        fun setConfirmText(confirm: String) {
            confirmText = confirm
        }

        fun getConfirmAction(): ActionEntity? {
            return confirmAction
        }

        fun setConfirmAction(action: ActionEntity?) {
            confirmAction = action
        }

        fun getConfirmCallback(): (() -> Any)? {
            return confirmCallback
        }

        fun setConfirmCallback(callback: (() -> Any)?) {
            confirmCallback = callback
        }

        fun getContent(): String {
            return content
        }

        fun setContent(content: String) {
            this.content = content
        }

        fun isSelectable(): Boolean {
            return selectable
        }

        fun withSelectable(selectable: Boolean): Builder {
            this.selectable = selectable
            return this
        }

        fun setSelectable(selectable: Boolean) {
            this.selectable = selectable
        }

        fun getGravity(): Int {
            return gravity
        }

        fun setGravity2(gravity: Int) {
            this.gravity = gravity
        }

        fun withContent(content: String): Builder {
            this.content = content
            return this
        }

        fun withGravity(gravity: Int): Builder {
            this.gravity = gravity
            return this
        }

        fun isCloseVisible(): Boolean {
            return closeVisible
        }

        fun setCloseVisible(closeVisible: Boolean) {
            this.closeVisible = closeVisible
        }

        fun getTitle(): String {
            return title
        }

        fun setTitle(title: String) {
            this.title = title
        }

        fun withTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun withCloseVisible(closeVisible: Boolean): Builder {
            this.closeVisible = closeVisible
            return this
        }

        /**
         * The dialog keeps a reference to this builder, not a copy of its values.
         */
        fun build(): Common3btnAlertDialog {
            return Common3btnAlertDialog(this)
        }

        fun getCancelAction(): ActionEntity? {
            return cancelAction
        }

        fun setCancelAction(action: ActionEntity?) {
            cancelAction = action
        }

        fun getCancelCallback(): (() -> Any)? {
            return cancelCallback
        }

        fun setCancelCallback(callback: (() -> Any)?) {
            cancelCallback = callback
        }

        fun getCancelText(): String {
            return cancelText
        }

        fun setCancelText(cancelText: String) {
            this.cancelText = cancelText
        }

        fun getThirdAction(): ActionEntity? {
            return thirdAction
        }

        fun setThirdAction(action: ActionEntity?) {
            thirdAction = action
        }

        fun getThirdCallback(): (() -> Any)? {
            return thirdCallback
        }

        fun setThirdCallback(callback: (() -> Any)?) {
            thirdCallback = callback
        }

        fun withThirdAction(btnthree: String, action: ActionEntity?): Builder {
            this.thirdText = btnthree
            this.thirdAction = action
            return this
        }

        fun withThirdCallback(btnthree: String, callback: (() -> Any)?): Builder {
            this.thirdText = btnthree
            this.thirdCallback = callback
            return this
        }

        fun getThirdText(): String {
            return thirdText
        }

        fun setThirdText(thirdText: String) {
            this.thirdText = thirdText
        }

        fun withCancelAction(cancel: String, action: ActionEntity?): Builder {
            this.cancelText = cancel
            this.cancelAction = action
            return this
        }

        fun withCancelCallback(cancel: String, callback: (() -> Any)?): Builder {
            this.cancelText = cancel
            this.cancelCallback = callback
            return this
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle is null on first creation and non-null only when the system restores the
        // fragment, which then has an empty builder; setStyle below still runs in both cases.
        if (savedInstanceState != null) dismiss()
        // Removes the platform dialog frame and applies the animation style from resources.
        setStyle(STYLE_NO_FRAME, R.style.com_anim_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_common_alert_3btn, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()

        // Applied in onStart, once the dialog window exists. The width is 85% of the screen,
        // truncated to an int: on a 1080 px wide screen, 1080 * 0.85 = 918 px. The height wraps
        // the content.
        setCenterPopupAttr((ScreenUtils.getScreenWidth(context) * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Nothing to load, since all content comes from the builder.
     */
    override fun fetchData() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Lets the click lambdas below dismiss the fragment.
        val dialog = this
        view.findViewById<TextView>(R.id.alert_dialog_title).text = builder.getTitle()
        view.findViewById<TextView>(R.id.alert_dialog_content).text = builder.getContent()
        view.findViewById<TextView>(R.id.alert_dialog_cancel).text = builder.getCancelText()
        view.findViewById<TextView>(R.id.alert_dialog_confirm).text = builder.getConfirmText()
        view.findViewById<TextView>(R.id.alert_dialog_3thbtn).text = builder.getThirdText()
        ViewUtils.setVisibility(view.findViewById(R.id.alert_dialog_close), builder.isCloseVisible())
        // These strings are non-null, so this is an emptiness test. For example, a builder with
        // only a confirm text shows a single button and no title.
        ViewUtils.setVisibility(view.findViewById(R.id.alert_dialog_title), !builder.getTitle().isNullOrEmpty())
        ViewUtils.setVisibility(view.findViewById(R.id.alert_dialog_cancel), !builder.getCancelText().isNullOrEmpty())
        ViewUtils.setVisibility(view.findViewById(R.id.alert_dialog_confirm), !builder.getConfirmText().isNullOrEmpty())
        ViewUtils.setVisibility(view.findViewById(R.id.alert_dialog_3thbtn), !builder.getThirdText().isNullOrEmpty())
        // 0 equals Gravity.NO_GRAVITY and keeps the gravity set in the layout.
        if (builder.getGravity() != 0) {
            view.findViewById<TextView>(R.id.alert_dialog_content).gravity = builder.getGravity()
        }
        view.findViewById<TextView>(R.id.alert_dialog_content).setTextIsSelectable(builder.isSelectable())
        view.findViewById<TextView>(R.id.alert_dialog_cancel).setOnClickListener {
            // The order is callback, then route action, then dismiss, so the dismiss callback runs
            // last. With no context attached, the action is skipped but the dialog still closes.
            // Whenever an action is given, AppGlobals.routeParser must already be set.
            builder.getCancelCallback()?.invoke()
            if (builder.getCancelAction() != null) {
                context?.apply {
                    AppGlobals.routeParser!!.parserRouteAction(this, builder.getCancelAction())
                }
            }
            dialog.dismiss()
        }
        // The close icon runs no button callback or action; only the dismiss callback follows.
        view.findViewById<ImageView>(R.id.alert_dialog_close).setOnClickListener {
            dialog.dismiss()
        }
        // Same order as the cancel button: confirm callback, then confirm action, then dismiss.
        view.findViewById<TextView>(R.id.alert_dialog_confirm).setOnClickListener {
            builder.getConfirmCallback()?.invoke()
            if (builder.getConfirmAction() != null) {
                context?.apply {
                    AppGlobals.routeParser!!.parserRouteAction(this, builder.getConfirmAction())
                }
            }
            dialog.dismiss()
        }

        // The third button follows the same order: callback, then action, then dismiss.
        view.findViewById<TextView>(R.id.alert_dialog_3thbtn).setOnClickListener {
            builder.getThirdCallback()?.invoke()
            if (builder.getThirdAction() != null) {
                context?.apply {
                    AppGlobals.routeParser!!.parserRouteAction(this, builder.getThirdAction())
                }
            }
            dialog.dismiss()
        }

        // Set after the views are wired, from the builder flag that defaults to true.
        isCancelable = builder.isCancelable()
    }

}
