/*
 * Shows a frameless alert with a content text and up to two buttons, all configured through a
 * Builder that the fragment keeps and reads once in onViewCreated. Callers chain Builder setters,
 * call build() and then show the fragment. Each button click runs its callback, then routes its
 * ActionEntity through AppGlobals.routeParser, then dismisses. onStart sizes the window to 85% of
 * the screen width with wrapped height, and onDismiss fires the optional callback set on the
 * fragment itself. An instance restored from saved state dismisses itself in onCreate.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import kotlinx.android.synthetic.main.dialog_action_alert.*

class ActionAlertDialog(private val builder:Builder):BaseDialogFragment() {

    /**
     * The system re-creates a shown dialog through this. The builder's texts and actions are gone,
     * so it closes at once.
     */
    constructor() : this(Builder())

    // Invoked from onDismiss, so it runs on every dismissal, whether from a button, back press or
    // outside touch; null runs nothing.
    private var dismissCallback : (()->Unit)? = null

    fun setDismissCallback(callback : (()->Unit)?) {
        dismissCallback = callback
    }

    // build() passes this same object to the dialog rather than a copy, so setter calls made
    // before onViewCreated still take effect.
    class Builder{
        /**
         * Read back through getGravityFlag(), which onViewCreated passes to setTextIsSelectable.
         */
        private var textSelectable = false
        private var content :String = ""
        private var cancelText:String = ""
        /**
         * Read back through isTextSelectable(), which returns this field; onViewCreated hands that
         * value to setCancelable.
         */
        private var cancelable:Boolean = true
        private var confirmText:String = ""
        /**
         * Gravity.NO_GRAVITY leaves the layout's own content gravity in place; any other value
         * replaces it.
         */
        private var gravity:Int = Gravity.CENTER
        private var cancelAction:ActionEntity? = null
        private var confirmAction:ActionEntity? = null
        /**
         * The return value is ignored; the lambda only runs for its side effects, before any
         * cancel action is routed.
         */
        private var cancelCallback:(()->Any)? = null
        private var confirmCallback:(()->Any)? = null
        /**
         * Defaults to false, so outside taps close the dialog only after it is enabled here.
         */
        private var cancelOnTouchOutside = false

        fun isCancelOnTouchOutside(): Boolean {
            return cancelOnTouchOutside
        }

        /**
         * 设置通过点击外部取消dialog
         * @param cancel  是否通过点击外部取消
         */
        fun setCancelOnTouchOutside(cancel:Boolean ) {
            cancelOnTouchOutside = cancel
        }

        /**
         * 设置通过点击外部取消dialog
         * @param cancel  是否通过点击外部取消
         */
        fun withCancelOnTouchOutside(cancel:Boolean ) : Builder {
            cancelOnTouchOutside = cancel
            return this
        }

        fun getGravity() : Int {
            return gravity
        }

        fun getGravityFlag() : Boolean{
            return textSelectable
        }

        fun getContent() : String {
            return content
        }

        fun setTextSelectable(selectable:Boolean) {
            textSelectable = selectable
        }

        fun setGravity(gravity:Int) {
            this.gravity = gravity
        }

        /**
         * 对话框内容是否可选中
         */
        fun withTextSelectable( selectable:Boolean) : Builder{
            textSelectable = selectable
            return this
        }

        /**
         * 对话框内容的对齐方式
         */
        fun withGravity( gravity: Int) : Builder{
            this.gravity = gravity
            return this
        }

        /**
         * 对话框内容
         */
        fun withContent( content:String) : Builder{
            this.content = content
            return this
        }

        fun setContent( content:String) {
            this.content = content
        }

        fun getCancelText() : String {
            return this.cancelText
        }

        fun getCancelAction() : ActionEntity? {
            return this.cancelAction
        }

        fun getCancelCallback() : (()->Any)? {
            return this.cancelCallback
        }

        fun setCancelText( text:String) {
            this.cancelText = text
        }

        fun setCancelAction( action:ActionEntity?) {
            this.cancelAction = action
        }

        fun setCancelCallback( callback: (()->Any)?) {
            this.cancelCallback = callback
        }

        fun isTextSelectable() : Boolean {
            return this.cancelable
        }

        /**
         * 设置是否可取消
         */
        fun withCancelable( cancel:Boolean) : Builder {
            this.cancelable = cancel
            return this
        }

        /**
         * 设置是否可取消
         */
        fun setCancelable( cancel:Boolean) {
            this.cancelable = cancel
        }

        /**
         * 取消：通过路由
         */
        fun setCancelWithAction( cancel:String, action: ActionEntity?) : Builder{
            // Leaves cancelCallback as it is, so one button can both run a callback and route an
            // action.
            this.cancelText = cancel
            this.cancelAction = action
            return this
        }

        /**
         * 取消：通过回调
         */
        fun setCancelWithCallback( cancel:String,callback: (()->Any)? ) : Builder{
            this.cancelText = cancel
            this.cancelCallback = callback
            return this
        }

        fun getConfirmText() : String {
            return this.confirmText
        }

        fun getConfirmAction() : ActionEntity? {
            return this.confirmAction
        }

        fun getConfirmCallback() : (()->Any)? {
            return this.confirmCallback
        }

        fun setConfirmText( text:String) {
            this.confirmText = text
        }

        fun setConfirmAction( action:ActionEntity?) {
            this.confirmAction = action
        }

        fun setConfirmCallback( callback: (()->Any)?) {
            this.confirmCallback = callback
        }

        /**
         * 确定：通过路由
         */
        fun setConfirmWithAction( confirm:String, action: ActionEntity?) : Builder{
            this.confirmText = confirm
            this.confirmAction = action
            return this
        }

        /**
         * 确定：通过回调
         */
        fun setConfirmWithCallback(confirm:String, callback: (()->Any)? ) : Builder{
            this.confirmText = confirm
            this.confirmCallback = callback
            return this
        }

        fun build() : ActionAlertDialog {
            return ActionAlertDialog(this)
        }
    }

    // Nothing to load, because every shown value comes from the builder.
    override fun fetchData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // savedInstanceState is non-null only on restore, where the no-arg constructor supplied an
        // empty Builder.
        if (savedInstanceState != null) dismiss()
        // Called in onCreate, before the Dialog is built, so the no-frame style and animation
        // theme apply to it.
        setStyle(STYLE_NO_FRAME,R.style.com_anim_dialog)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_action_alert,container,false)
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Example: a 1080 px wide screen gives 1080 × 0.85 = 918 px; toInt drops any fraction.
        setCenterPopupAttr((ScreenUtils.getScreenWidth(context) * 0.85).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Builder values are copied into the views once, so changing the builder afterwards does
        // not update a visible dialog.
        alert_dialog_content.text = builder.getContent()
        alert_dialog_cancel.text = builder.getCancelText()
        alert_dialog_confirm.text = builder.getConfirmText()

        // Each button is shown only when its text is non-empty, so leaving the cancel text empty
        // gives a single-button dialog.
        alert_dialog_cancel.setVisibility(builder.getCancelText().isNotEmpty())
        alert_dialog_confirm.setVisibility(builder.getConfirmText().isNotEmpty())

        if(builder.getGravity() != Gravity.NO_GRAVITY) {
            alert_dialog_content.gravity = builder.getGravity()
        }
        alert_dialog_content.setTextIsSelectable(builder.getGravityFlag())

        alert_dialog_cancel.setOnClickListener {
            // The callback runs first, then the route action; either may be null and both may be
            // set.
            builder.getCancelCallback()?.invoke()
            builder.getCancelAction()?.run {
                // Routing is skipped when the fragment is detached and context is null;
                // routeParser must be set by then, or !! throws NullPointerException.
                context?.let { AppGlobals.routeParser!!.parserRouteAction(it, this) }
            }
            // Dismissal always follows the handlers, so onDismiss and dismissCallback fire after
            // the button's own work.
            dismiss()
        }
        alert_dialog_confirm.setOnClickListener {
            builder.getConfirmCallback()?.invoke()
            builder.getConfirmAction()?.run {
                context?.let { AppGlobals.routeParser!!.parserRouteAction(it, this) }
            }
            dismiss()
        }

        // The flag comes from the cancelable field through isTextSelectable();
        // DialogFragment.setCancelable controls whether back press can close the dialog.
        setCancelable(builder.isTextSelectable())
        // Runs after setCancelable; dialog is null when the fragment is not shown as a dialog, and
        // the call is then skipped.
        dialog?.setCanceledOnTouchOutside(builder.isCancelOnTouchOutside())

    }
}
