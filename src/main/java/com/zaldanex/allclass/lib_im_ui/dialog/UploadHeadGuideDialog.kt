/*
 * Prompts the user to upload an avatar and routes the button to the shared image picker. The
 * layout is chosen once, at inflation, from UserSession.isGenderUnset. onViewCreated requests the
 * upload configuration. The button then opens ImagePicker with an UpLoadEntity whose cosPathname
 * is built from avatar/ plus the user id with a png extension, and dismisses the dialog. On
 * detach, like the update prompt, it asks the route parser for the next main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.util.ImagePicker
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests

class UploadHeadGuideDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(block: Bundle.() -> Any): UploadHeadGuideDialog =
            UploadHeadGuideDialog().apply {
                val args = Bundle()
                block(args)
                arguments = args
            }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The session flag is read only here, so a later change does not swap the layout while the
        // dialog is shown.
        return inflater.inflate(
            if (UserSession.isGenderUnset) R.layout.dialog_upload_head_guide_alert_male else R.layout.dialog_upload_head_guide_alert,
            container,
            false
        )
    }

    override fun fetchData() {

    }

    override fun onDetach() {
        super.onDetach()
        val appGlobals = AppGlobals
        val routeHandler = appGlobals.routeParser
        // The !! makes a null routeParser throw during detach.
        routeHandler!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Full width with wrapped height, unlike the update dialogs, which wrap both dimensions.
        setCenterPopupAttr(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The upload's key, as the other upload screens fetch it before a picture is picked.
        UploadImpl.instance.fetchUploadConfig(SignedRequests.buildRequest())
        requireView().findViewById<Button>(R.id.btnUpload)
            .setOnClickListener {
                // With no attached activity the click does nothing and the dialog stays open.
                activity?.let {
                    ImagePicker.showPickOptions(it, UpLoadEntity("face", 1).apply {
                        this.cosPathname =
                            UploadImpl.instance.genCosPath("avatar/" + UserSession.userId, "png")
                    })
                    dismiss()
                }
            }
    }

}
