/*
 * Shows a centred tip dialog whose text comes from an MSGTipEntity passed as JSON in the
 * arguments. create fills the Bundle, and onViewCreated parses the JSON under intentJsonParam,
 * keeps the result in entity and writes msgtv into tv_content. The btn_agree button closes the
 * dialog. On detach the route parser is asked to show the next main page popup, so queued popups
 * appear one after another.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.MSGTipEntity
import com.zaldanex.allclass.lib_im_ui.R

class TuiKitMSGTipDialog : BaseDialogFragment() {

    companion object {
        /**
         * The block runs with the new Bundle as its receiver and its return value is ignored, so
         * only the entries it puts reach the fragment.
         */
        fun create(block: Bundle.() -> Any): TuiKitMSGTipDialog {
            val fragment = TuiKitMSGTipDialog()
            val bundle = Bundle().apply { block() }
            fragment.arguments = bundle
            return fragment
        }
    }

    var entity: MSGTipEntity? = null

    override fun fetchData() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_tuikit_msg_tip, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // 通知主页显示下一个弹窗
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        //设置dialog的宽度
        setCenterPopupAttr((ScreenUtils.getScreenWidth(context) * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.apply {
            val jsonData = getString("intentJsonParam")
            // Malformed JSON makes fromJson throw, and the catch turns that into null, so
            // tv_content keeps its layout text and entity stays null.
            val dataBean = try {
                Gson().fromJson<MSGTipEntity>(jsonData, MSGTipEntityTypeToken().type)
            } catch (e: Exception) {
                null
            }
            dataBean?.apply {
                this@TuiKitMSGTipDialog.entity = this
                requireView().findViewById<TextView>(R.id.tv_content).text = this.msgtv
            }
        }

        requireView().findViewById<Button>(R.id.btn_agree)?.setOnClickListener {
            dismissDialog()
        }
    }

}
