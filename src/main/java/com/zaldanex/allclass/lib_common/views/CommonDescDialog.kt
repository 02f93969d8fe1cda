/*
 * Shows a centered description dialog, 85% of the screen wide, with a title, body text and an
 * optional close icon taken from a DescBuilder. build() hands the builder to the dialog, and
 * onViewCreated copies its fields into the views once. The close icon, when shown, only dismisses
 * the dialog.
 */
package com.zaldanex.allclass.lib_common.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.helper.ViewUtils

class CommonDescDialog(private val builder: DescBuilder) : BaseDialogFragment() {

    /**
     * The system re-creates a shown dialog through this. The builder's texts and actions are gone,
     * so it closes at once.
     */
    constructor() : this(DescBuilder())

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
        return inflater.inflate(R.layout.dialog_common_descr, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Width is 85% of the screen width, truncated to an int, so a 1080 px wide screen gives
        // 918 px; the height follows the content.
        setCenterPopupAttr(
            (ScreenUtils.getScreenWidth(context) * 0.85).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.desc_dialog_title).text = builder.title
        requireView().findViewById<TextView>(R.id.desc_dialog_content).text = builder.content
        // The close icon is hidden by default because showClose starts false, but its listener is
        // set either way.
        ViewUtils.setVisibility(requireView().findViewById(R.id.desc_dialog_close), builder.showClose)
        requireView().findViewById<ImageView>(R.id.desc_dialog_close)
            .setOnClickListener(this::onCloseClick)
        // With false, back presses and outside taps do nothing, leaving the close icon, when
        // shown, as the in-dialog way to close it.
        setCancelable(builder.cancelable)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    class DescBuilder {

        /**
         * The default of false keeps the close icon hidden.
         */
        var showClose: Boolean = false

        var title: String = ""

        var content: String = ""

        var cancelable: Boolean = true

        fun withShowClose(showClose: Boolean): DescBuilder {
            this.showClose = showClose
            return this
        }

        /**
         * Passes this builder itself, so changes made before the view is created still show.
         */
        fun build(): CommonDescDialog {
            val alert = CommonDescDialog(this)
            return alert
        }

        fun withCancelable(cancelable: Boolean): DescBuilder {
            this.cancelable = cancelable
            return this
        }

        fun withContent(content: String): DescBuilder {
            this.content = content
            return this
        }

        fun withTitle(title: String): DescBuilder {
            this.title = title
            return this
        }
    }

    /**
     * Left empty: nothing is loaded, because all content comes from the builder.
     */
    override fun fetchData() {

    }
}
