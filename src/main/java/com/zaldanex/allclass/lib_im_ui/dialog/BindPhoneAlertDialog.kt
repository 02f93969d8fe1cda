/*
 * Shows a centered dialog where the user enters a phone number, requests a verification code of
 * type "bind", then binds the number with that code. Both buttons are wired in onViewCreated. Each
 * click reads the EditText fields, checks them, and starts an Rx request through HomeRepository
 * whose subscription is kept in disposables. A successful bind shows a toast and dismisses, while
 * any request error shows the message from ErrorUtils. Detaching always asks the global route
 * parser to show the next main-page pop-up.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity

class BindPhoneAlertDialog : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_bind_phone_alert, container, false)
    }
    override fun onDetach() {
        super.onDetach()
        // The !! throws if AppGlobals.routeParser is null, so it must be set before any instance
        // of this dialog detaches.
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    companion object Factory {

        /**
         * The block runs with the new Bundle as receiver, so callers call its put methods
         * directly; its return value is ignored and the filled Bundle becomes the fragment's
         * arguments.
         */
        fun newInstance(block: Bundle.() -> Any): BindPhoneAlertDialog {
            val dialog = BindPhoneAlertDialog()
            val args = Bundle()
            args.block()
            dialog.arguments = args
            return dialog
        }
    }

    override fun onStart() {
        super.onStart()
        // Width is 80% of the screen width cut to Int, so a 1080 px screen gives 864; height wraps
        // the content.
        setCenterPopupAttr((ScreenUtils.getScreenWidth(context) * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Button>(R.id.btnGetCode).setOnClickListener(this::onGetCodeClicked)
        requireView().findViewById<Button>(R.id.btnBind).setOnClickListener(this::onBindClicked)
    }

    override fun fetchData() {

    }

    private fun onGetCodeClicked(v: View) {
        val mobile = requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim()

        // Input is trimmed first, so a field holding only spaces counts as empty and no code
        // request is sent.
        if (mobile.isNullOrEmpty()) {
            ToastUtils.showToast(context?.getString(R.string.auth_input_phone))
            return
        }

        sendVerifyCode(mobile = requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim(), type = "bind")
    }

    private fun sendVerifyCode(mobile: String, type: String) {
        disposables.add(HomeRepository.requestVerifyCode(mobile, type)
            .subscribe(this::onSendCodeSuccess, this::onSendCodeError))
    }

    private fun onSendCodeSuccess(result: HttpResult<Any>) {
    }

    private fun onSendCodeError(error: Throwable) {
        ToastUtils.showToast(ErrorUtils.getErrorMessage(error))
    }

    private fun onBindClicked(v: View) {
        // 验证手机号
        val mobile =  requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim()
        // Both fields are checked in order; the first empty one shows a toast and returns before
        // any request starts.
        if (mobile.isNullOrEmpty()) {
            ToastUtils.showToast(context?.getString(R.string.greettext_input_hint))
            return
        }
        // 验证码
        val code = requireView().findViewById<EditText>(R.id.etCode).text.toString().trim()
        if (code.isNullOrEmpty()) {
            ToastUtils.showToast(context?.getString(R.string.greettext_input_hint))
            return
        }

        bindPhone(requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim(), code)
    }

    private fun bindPhone(phone: String, code: String) {
        disposables.add(HomeRepository.requestBindingPhone(phone, code)
            .subscribe(this::onBindSuccess, this::onBindError))
    }

    /**
     * Dismisses only on success; on error the dialog stays open so the user can try again.
     */
    private fun onBindSuccess(entity: EditUserUpdateEntity) {
        ToastUtils.showToast(getString(R.string.bindingphone_success))
        dismiss()
    }

    private fun onBindError(error: Throwable) {
        ToastUtils.showToast(ErrorUtils.getErrorMessage(error))
    }



}
