/*
 * Shows a full-width centered tip for a video call, filling its texts from a CallVideoMsgEntity
 * and running actionCallback when the user taps the message text. The entity and callback arrive
 * through the constructor and live only in properties, not in the fragment arguments. The
 * no-argument constructor gives null data and an empty callback, so in that case no text is set
 * and confirming only dismisses.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.CallVideoMsgEntity
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R

class CallVideoTipsDialog(data: CallVideoMsgEntity?, var actionCallback:() -> Unit) : BaseDialogFragment() {

    /**
     * Fragments recreated by the framework go through this constructor, so after recreation the
     * data and callback passed earlier are gone.
     */
    constructor() : this(null, {})

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_call_video_tips, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    var data = data
    var entity :CallVideoMsgEntity ?= null

    override fun onStart() {
        super.onStart()
        setCenterPopupAttr((ScreenUtils.getScreenWidth(context) * 1.0f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun fetchData() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        data?.let {
            entity = it
            requireView().findViewById<TextView>(R.id.video_stn).text = it.msgcontent
            requireView().findViewById<TextView>(R.id.video_warmprompt).text = it.msgtips
            // The tips row is hidden only when msgtips equals the empty string exactly; a value of
            // only whitespace still shows it.
            if ("" == it.msgtips) {
                ViewUtils.setVisibility(requireView().findViewById<View>(R.id.warmprompt_layout), false)
            } else {
                ViewUtils.setVisibility(requireView().findViewById<View>(R.id.warmprompt_layout), true)
            }
        }

        this.view?.findViewById<TextView>(R.id.video_cancel)?.setOnClickListener (this::onCancelClicked)
        // The confirm listener sits on video_stn, the same TextView that shows msgcontent, so
        // tapping the message text is what confirms.
        this.view?.findViewById<TextView>(R.id.video_stn)?.setOnClickListener (this::onConfirmClicked)
    }

    private fun onCancelClicked(v: View) {
        dismiss()
    }

    // 确认按钮
    private fun onConfirmClicked(v: View) {
        // Dismiss is requested before the callback runs, so the callback always runs after the
        // dialog has started closing.
        dismiss()
        actionCallback()

    }
}
