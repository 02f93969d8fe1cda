package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.util.ImagePicker
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity

/**
 * Avatar reminder (route uploadHeadTipId): the server's text from the param's content, and the
 * picker that uploads the avatar, as UploadHeadGuideDialog does.
 */
class UploadHeadTipDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(block: Bundle.() -> Any): UploadHeadTipDialog =
            UploadHeadTipDialog().apply { arguments = Bundle().apply { block() } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_upload_head_tip, container, false)

    override fun onStart() {
        super.onStart()
        setCenterPopupAttr(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.getString("intentJsonParam")?.let { Gson().fromJson(it, CommonIntentEntity::class.java) }
            ?.content?.takeIf { it.isNotEmpty() }?.let { view.findViewById<TextView>(R.id.tvContent).text = it }
        view.findViewById<Button>(R.id.btnUpload).setOnClickListener {
            activity?.let {
                ImagePicker.showPickOptions(it, UpLoadEntity("face", 1).apply {
                    cosPathname = UploadImpl.instance.genCosPath("avatar/" + UserSession.userId, "png")
                })
            }
            dismiss()
        }
    }

    override fun onDetach() {
        super.onDetach()
        AppGlobals.routeParser?.showNextMainPagePopDialogAction("javaClass")
    }
}
