package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R

/**
 * Youth-mode reminder (route youthAlertId): the way into the youth-mode page, or dismiss.
 * Detaching hands over to the next main-page popup, as the other popups do.
 */
class YouthAlertDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(block: Bundle.() -> Any): YouthAlertDialog =
            YouthAlertDialog().apply { arguments = Bundle().apply { block() } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_youth_alert, container, false)

    override fun onStart() {
        super.onStart()
        setCenterPopupAttr(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(R.id.btnOpen).setOnClickListener {
            activity?.let { AppGlobals.routeParser!!.parserRouteAction(it, ActionEntity().apply { id = ActionIds.youthId() }) }
            dismiss()
        }
        view.findViewById<Button>(R.id.btnKnow).setOnClickListener { dismiss() }
    }

    override fun onDetach() {
        super.onDetach()
        AppGlobals.routeParser?.showNextMainPagePopDialogAction("javaClass")
    }
}
