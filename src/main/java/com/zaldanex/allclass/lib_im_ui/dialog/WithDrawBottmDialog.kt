package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UIAppBankGoEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppBankjumpEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppWithDrawGoEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppWithDrawjumpEvent
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity

/**
 * The withdrawal signing sheet (routes withDrawBottomId and signActionId, param SignStatusEntity):
 * "sign" asks the withdrawal page for the signing page, "skip" (shown when skip_btn is 1) withdraws
 * at once. skip_type 1 answers the Alipay page, 2 the bank-card page.
 */
class WithDrawBottmDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(block: Bundle.() -> Any): WithDrawBottmDialog =
            WithDrawBottmDialog().apply { arguments = Bundle().apply { block() } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_withdraw_bottom, container, false)

    override fun onStart() {
        super.onStart()
        setBottomPopupAttr(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val status = arguments?.getString("intentJsonParam")?.let { Gson().fromJson(it, SignStatusEntity::class.java) } ?: SignStatusEntity()
        val bank = status.skip_type == 2
        view.findViewById<Button>(R.id.btnSign).setOnClickListener {
            RxBus.post(if (bank) UIAppBankGoEvent() else UIAppWithDrawGoEvent())
            dismiss()
        }
        view.findViewById<Button>(R.id.btnSkip).apply {
            setVisibility(status.skip_btn == 1)
            setOnClickListener {
                RxBus.post(if (bank) UIAppBankjumpEvent() else UIAppWithDrawjumpEvent())
                dismiss()
            }
        }
    }
}
