/*
 * Shows an alert anchored to the bottom of the screen. Its title, message, nickname with gender
 * icon, avatar and up to two buttons all come from an AlertBuilder. The builder's with-methods
 * fill plain fields, and build() hands the builder itself to the dialog. onViewCreated reads those
 * fields once to fill the views and hides each part whose text is empty or whose number is 0. A
 * button tap runs its callback, then its route action, then dismisses, and each dismissal then
 * calls the listener given to setDismissListener.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.helper.AvatarUtils
import com.zaldanex.allclass.lib_common.helper.DensityUtils
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

/**
 * Holds the builder by reference, so changes made to it after build() but before the view is
 * created still show.
 */
class CommonBottomAlertDialog(private val builder: AlertBuilder) : BaseDialogFragment() {

    /**
     * The system re-creates a shown dialog through this. The builder's texts and actions are gone,
     * so it closes at once.
     */
    constructor() : this(AlertBuilder())

    /**
     * Set only through setDismissListener, so a dialog re-created by the system starts with none.
     */
    private var dismissListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
        // STYLE_NO_FRAME drops the default dialog frame, so the inflated layout draws its own
        // background.
        setStyle(STYLE_NO_FRAME, R.style.com_anim_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_comm_bottom_alert, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal however the dialog closes: a button, a back press, or an
        // outside tap when cancelable.
        dismissListener?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Sizing is applied here because the dialog's window exists by onStart: full width, with
        // the height following the content.
        setBottomPopupAttr(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Texts are set even when empty; the visibility calls below then hide the views whose text
        // is empty.
        requireView().findViewById<TextView>(R.id.dialog_title).text = builder.title
        requireView().findViewById<TextView>(R.id.dialog_message).text = builder.content
        requireView().findViewById<TextView>(R.id.nickName).text = builder.nickname
        context?.let {
            // textColor is a color resource id, not a color value: 0 keeps the layout's color, and
            // any other id is resolved through ContextCompat against the attached context.
            if (builder.textColor != 0) {
                requireView().findViewById<TextView>(R.id.dialog_message).setTextColor(
                    ContextCompat.getColor(
                        it,
                        builder.textColor
                    )
                )
            }
        }

        requireView().findViewById<SimpleDraweeView>(R.id.user_photo)?.let { photoView ->
            if (builder.photoUrl.isNotEmpty() || builder.photoRes != 0) {
                // When both are set, the resource load is issued first and the URL load second, so
                // the URL request is the later one on the same view.
                if (builder.photoRes != 0) {
                    ImageLoader.loadResource(photoView, builder.photoRes)
                }
                if (builder.photoUrl.isNotEmpty()) {
                    ImageLoader.loadInto(photoView, builder.photoUrl)
                }
            }
        }
        // The listener is attached even when the photo is hidden or no photoClickListener is set,
        // and a tap then does nothing.
        requireView().findViewById<SimpleDraweeView>(R.id.user_photo).setOnClickListener(this::onPhotoClick)

        ViewUtils.setVisibility(
            requireView().findViewById<View>(R.id.dialog_title),
            builder.title.isNotEmpty()
        )
        ViewUtils.setVisibility(
            requireView().findViewById<View>(R.id.dialog_message),
            builder.content.isNotEmpty()
        )
        ViewUtils.setVisibility(
            requireView().findViewById<View>(R.id.sex_nic_gp),
            builder.nickname.isNotEmpty()
        )
        // Shown when either source is present, which is the same condition the loads above use.
        ViewUtils.setVisibility(
            requireView().findViewById<View>(R.id.user_photo),
            builder.photoUrl.isNotEmpty() || builder.photoRes != 0
        )
        // When one button is hidden, the other one gets a fixed width
        if (builder.confirmText.isEmpty()) {
            val layoutParams = requireView().findViewById<TextView>(R.id.positiveButton).layoutParams
            // 200 dp is turned into pixels for the current density, and assigning layoutParams
            // back makes the view lay itself out again.
            layoutParams.width = DensityUtils.dpToPxInt(200)
            requireView().findViewById<TextView>(R.id.positiveButton).layoutParams = layoutParams
        }
        if (builder.cancelText.isEmpty()) {
            val layoutParams = requireView().findViewById<TextView>(R.id.negativeButton).layoutParams
            layoutParams.width = DensityUtils.dpToPxInt(200)
            requireView().findViewById<TextView>(R.id.negativeButton).layoutParams = layoutParams
        }
        // The icon is set for any sex value, but the view shows only for values above 0, so the
        // default of 0 hides it.
        AvatarUtils.setGenderIcon(requireView().findViewById<ImageView>(R.id.iv_sex), builder.sex)
        ViewUtils.setVisibility(requireView().findViewById<View>(R.id.iv_sex), builder.sex > 0)
        requireView().findViewById<TextView>(R.id.positiveButton).text = builder.confirmText
        ViewUtils.setVisibility(
            requireView().findViewById<View>(R.id.positiveButton),
            builder.confirmText.isNotEmpty()
        )
        requireView().findViewById<TextView>(R.id.negativeButton).text = builder.cancelText
        ViewUtils.setVisibility(
            requireView().findViewById<View>(R.id.negativeButton),
            builder.cancelText.isNotEmpty()
        )
        requireView().findViewById<TextView>(R.id.negativeButton)
            .setOnClickListener(this::onNegativeClick)
        requireView().findViewById<TextView>(R.id.positiveButton)
            .setOnClickListener(this::onPositiveClick)
        // With false, back presses and outside taps no longer dismiss, which leaves the buttons to
        // close it.
        setCancelable(builder.cancelable)
    }

    private fun onPositiveClick(view: View) {
        // Callback first, then route action, then dismiss; both run when both were set, because
        // the two with-methods write separate fields. Routing needs AppGlobals.routeParser to be
        // set, or !! throws, and it is skipped when the fragment has no context.
        builder.positiveCallback?.invoke()
        builder.positiveAction?.let {
            context?.let { ctx ->
                AppGlobals.routeParser!!.parserRouteAction(ctx, it)
            }
        }
        dismiss()
    }

    private fun onPhotoClick(view: View) {
        builder.photoClickListener?.invoke()
    }

    private fun onNegativeClick(view: View) {
        // Same order as onPositiveClick, using the negative callback and action.
        builder.negativeCallback?.invoke()
        builder.negativeAction?.let {
            context?.let { ctx ->
                AppGlobals.routeParser!!.parserRouteAction(ctx, it)
            }
        }
        dismiss()
    }

    /**
     * Must be called before the dialog closes, because onDismiss reads the field at that moment.
     */
    fun setDismissListener(dismissListener: (() -> Unit)?) {
        this.dismissListener = dismissListener
    }

    /**
     * Mutable holder the dialog reads; each with-method sets fields and returns the same builder
     * for chaining.
     */
    class AlertBuilder {
        var title: String = ""
        var content: String = ""
        var cancelText: String = ""
        var confirmText: String = ""
        var nickname: String = ""
        /**
         * Only values above 0 show the gender icon.
         */
        var sex: Int = 0
        var textColor: Int = 0
        var photoUrl: String = ""
        var photoRes: Int = 0
        /**
         * Typed to return Any? so any lambda fits; the dialog ignores the result.
         */
        var negativeCallback: (() -> Any?)? = null
        var positiveCallback: (() -> Any?)? = null
        var negativeAction: ActionEntity? = null
        var positiveAction: ActionEntity? = null
        var cancelable: Boolean = true
        var photoClickListener: (() -> Unit)? = null

        fun withContent(content: String): AlertBuilder {
            this.content = content
            return this
        }

        fun withTextColor(textColor: Int): AlertBuilder {
            this.textColor = textColor
            return this
        }

        fun withNickname(nickname: String): AlertBuilder {
            this.nickname = nickname
            return this
        }

        fun withPhotoClickListener(block: () -> Unit): AlertBuilder {
            this.photoClickListener = block
            return this
        }

        fun withSex(sex: Int): AlertBuilder {
            this.sex = sex
            return this
        }

        fun withTitle(title: String): AlertBuilder {
            this.title = title
            return this
        }

        fun withPhotoUrl(photoUrl: String): AlertBuilder {
            this.photoUrl = photoUrl
            return this
        }

        fun withPhotoRes(photoRes: Int): AlertBuilder {
            this.photoRes = photoRes
            return this
        }

        /**
         * Passes this builder itself to the dialog, which keeps it in a val.
         */
        fun build(): CommonBottomAlertDialog {
            val alert = CommonBottomAlertDialog(this)
            return alert
        }

        /**
         * Shares cancelText with withCancelCallback, so calling both keeps the later text plus
         * both the action and the callback. For example, withCancelCallback("No", f) then
         * withCancelAction("Later", a) shows Later and runs f, then a.
         */
        fun withCancelAction(cancel: String, action: ActionEntity?): AlertBuilder {
            cancelText = cancel
            negativeAction = action
            return this
        }

        fun withCancelCallback(cancel: String, callback: (() -> Any?)?): AlertBuilder {
            cancelText = cancel
            negativeCallback = callback
            return this
        }

        fun withCancelable(cancelable: Boolean): AlertBuilder {
            this.cancelable = cancelable
            return this
        }

        fun withConfirmAction(confirm: String, action: ActionEntity?): AlertBuilder {
            confirmText = confirm
            positiveAction = action
            return this
        }

        fun withConfirmCallback(confirm: String, callback: (() -> Any?)?): AlertBuilder {
            confirmText = confirm
            positiveCallback = callback
            return this
        }

    }

    /**
     * Left empty, since everything shown comes from the builder.
     */
    override fun fetchData() {

    }

}
