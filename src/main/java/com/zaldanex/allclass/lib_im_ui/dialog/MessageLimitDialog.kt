/*
 * Shows a fixed alert, inflated from dialog_message_limit_alert, that the user closes with one
 * button. onStart sizes the window, and onDetach asks the shared route parser to show the next
 * main-page popup, so this dialog sits in a chain of popups.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.annotation.RequiresApi
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_im_ui.R

class MessageLimitDialog : BaseDialogFragment() {
    companion object {
        /**
         * Runs block with a fresh Bundle as its receiver so callers can put extras, ignores what
         * block returns, and attaches the bundle as the fragment's arguments.
         */
        fun newInstance(block: Bundle.() -> Any): MessageLimitDialog {
            val dialog = MessageLimitDialog()
            val bundle = Bundle()
            block.invoke(bundle)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun fetchData() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_message_limit_alert, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Width is 85 percent of the screen width, truncated: on a 1080 px wide screen that is 918
        // px, while the height wraps the content.
        setCenterPopupAttr(
            (ScreenUtils.getScreenWidth(context) * 0.85F).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<Button>(R.id.btnKnown).setOnClickListener {
            dismissDialog()
        }

    }
}
