/*
 * Collects one custom greeting line from the user and broadcasts it. Cancel simply closes the
 * dialog, and confirm checks the trimmed text first. A blank entry only shows the hint toast and
 * keeps the dialog open, while non-blank text is posted as a UIGreetTextInputEvent over RxBus
 * before the dialog closes. The dialog is sized in onStart, and once it is detached it asks the
 * route parser for the next main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UIGreetTextInputEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R

class GreetTextInputAlertDialog : BaseDialogFragment() {

    companion object {
        /**
         * The block fills the arguments Bundle, but nothing in this dialog reads those arguments.
         */
        fun newInstance(block: Bundle.() -> Any): GreetTextInputAlertDialog {
            val args = GreetTextInputAlertDialog()
            val bundle = Bundle()
            bundle.block()
            args.arguments = bundle
            return args
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_greettext_input_alert, container, false)
    }

    override fun fetchData() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismissDialog()
        }
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // Trimming first means input made only of spaces counts as empty.
            val textStr = requireView().findViewById<EditText>(R.id.etContent).text.toString().trim()
            if (textStr.isEmpty()) {
                ToastUtils.showToast(context?.getString(R.string.greettext_input_hint))
            } else {
                // Reads the field a second time, which gives the same trimmed value as textStr
                // because nothing runs in between.
                val newTextStr = requireView().findViewById<EditText>(R.id.etContent).text.toString().trim()
                RxBus.post(UIGreetTextInputEvent(newTextStr))
                dismissDialog()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Width is 80% of the screen width truncated, so 1080 px gives 864; the height argument is
        // -2.
        setCenterPopupAttr((ScreenUtils.getScreenWidth(context) * 0.8f).toInt(), -2)
    }

    override fun onDetach() {
        super.onDetach()
        // The !! requires the global route parser to be set, otherwise this throws on detach.
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }
}
