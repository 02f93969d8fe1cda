/*
 * Shows a privacy tip whose body text comes from a JSON string passed under intentJsonParam, with
 * one agree button that dismisses it. It uses the gift bag tip layout and size, and like the other
 * popups it asks the route parser for the next main-page popup when detached.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.helper.DensityUtils
import com.zaldanex.allclass.lib_im_ui.R

class NewUserPrivacyTipDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(block: Bundle.() -> Any): NewUserPrivacyTipDialog {
            val dialog = NewUserPrivacyTipDialog()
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
        return inflater.inflate(R.layout.dialog_newuser_giftbag_tip, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        setCenterPopupAttr(
            width = DensityUtils.dpToPxInt(280),
            height = DensityUtils.dpToPxInt(320)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            // The argument must be a JSON string value: for example "Read the terms", with its
            // quotes, parses to Read the terms. A missing key or invalid JSON leaves tvContent
            // unchanged.
            try {
                Gson().fromJson<String>(
                    it.getString("intentJsonParam"),
                    StringTypeToken().type
                )
            } catch (ex: Exception) {
                null
            }?.let {
                // The safe call skips the update when the inflated layout has no tvContent view.
                requireView().findViewById<TextView>(R.id.tvContent)?.text = it
            }
        }

        requireView().findViewById<Button>(R.id.btnAgree).setOnClickListener {
            dismissDialog()
        }

    }


    class StringTypeToken : TypeToken<String>()
}
