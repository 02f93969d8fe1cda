/*
 * Shows a centered dialog for editing a friend's remark, prefilled from a UserEntity passed as
 * JSON under the "intentJsonParam" argument. On confirm, the trimmed text is first written through
 * the IM SDK's friendship manager. Only if that succeeds is it sent to the backend through
 * HomeRepository, copied into the entity's nickName and broadcast as a UISetRemarkEvent on RxBus.
 * The backend subscription goes into disposables, and its answer, success or error, closes the
 * dialog. Whenever the fragment detaches, the route parser is asked to show the next main-page
 * pop-up dialog.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.bean.event.UISetRemarkEvent
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMManager
import kotlinx.android.synthetic.main.dialog_set_remark_alert.*

class SetRemarkAlertDialog : BaseDialogFragment() {

    // Set only from the parsed arguments; stays null when the argument is absent or cannot be
    // parsed.
    var userEntity: UserEntity? = null

    override fun fetchData() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_set_remark_alert, container, false)
    }
    override fun onDetach() {
        super.onDetach()
        // Runs on every detach, whether the dialog closed through cancel, confirm, an IM error or
        // the system.
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }
    //宽度为屏幕的 80%，高度自适应
    override fun onStart() {
        super.onStart()
        // For example, a 1080 px wide screen gives a dialog width of 864 px.
        val width = (ScreenUtils.getScreenWidth(context) * 0.8f).toInt()
        setCenterPopupAttr(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    // The subclass captures the generic type so Gson can use it as a Type.
    class UserEntityTypeToken : TypeToken<UserEntity?>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //解析参数绑定数据
        arguments?.let {
            val paramJson = it.getString("intentJsonParam")
            // Any parse exception is swallowed and yields null, so the dialog still opens, just
            // with an empty field.
            val userEntity: UserEntity? = if (paramJson != null) {
                try {
                    val gson = Gson()
                    val type = UserEntityTypeToken().type
                    gson.fromJson<UserEntity>(paramJson, type)
                } catch (exception: Exception) {
                    null
                }
            } else {
                null
            }
            userEntity?.let {
                this.userEntity = userEntity
                // The current nickName is prefilled so the user edits it rather than typing from
                // scratch.
                etContent.setText(it.nickName)
            }
        }
        etContent?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(sequence: CharSequence, p1: Int, p2: Int, p3: Int) {
                // The clear icon is shown only while the field holds text.
                ViewUtils.setVisibility(ivClear,sequence.isNotEmpty())
            }
        })

        ivClear?.setOnClickListener {
            // Clearing the text fires onTextChanged, which hides the clear icon again.
            etContent?.setText("")
        }

        btnCancel?.setOnClickListener {
            dismissDialog()
        }

        btnConfirm?.setOnClickListener {
            // Text made only of whitespace becomes null, so confirm does nothing and the dialog
            // stays open; "  Bob " is sent as "Bob".
            val remark = etContent?.text.toString().trim().takeIf { it.isNotEmpty() }
            remark?.let {
                val friendInfo = V2TIMFriendInfo()
                friendInfo.userID = userEntity?.userId ?:""
                friendInfo.friendRemark = remark
                V2TIMManager.getFriendshipManager().setFriendInfo(friendInfo,object : V2TIMCallback {
                    override fun onSuccess() {
                        ToastUtils.showToast(AppGlobals.getString2(R.string.chat_activity_modify_remark_success))
                        // The backend is told only after the IM SDK accepts the remark; its answer
                        // is what closes the dialog.
                        requestSetRemark(userEntity?.userId ?:"",remark)
                        // The entity is changed before posting, so subscribers receive the new
                        // name in the event.
                        userEntity?.nickName = remark
                        RxBus.post(UISetRemarkEvent(userEntity))
                    }

                    override fun onError(code: Int, desc: String?) {
                        ToastUtils.showToast(AppGlobals.getString2(R.string.chat_activity_modify_remark_error))
                        // On IM failure the backend request is never made.
                        dismissDialog()
                    }

                })
                // The dialog closes once the IM fails or the backend answers, as closing disposes
                // the backend request.
            }
        }
    }

    fun requestSetRemark(otherId : String, content : String){
        // Either answer closes the dialog; errors are shown as a toast.
        disposables.add(HomeRepository.setRemarkRequest(otherId,content)
                .subscribe({
                    onRemarkResponse(it)
                },{
                    onRemarkError(it)
                })
        )
    }

    // The response body is ignored; any successful answer just closes the dialog.
    private fun onRemarkResponse(ignoreIt: Any?) {
        dismissDialog()
    }

    private fun onRemarkError(it: Throwable) {
        // The toast text comes from ErrorUtils, and the dialog closes after it.
        ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
        dismissDialog()
    }

    companion object{
        /**
         * The caller fills the new Bundle through the lambda, for example by putting the JSON
         * under "intentJsonParam"; the lambda's return value is discarded.
         */
        fun newInstance(option : Bundle.() -> Any): SetRemarkAlertDialog {
            return SetRemarkAlertDialog().apply {
                arguments = Bundle().also { option(it) }
            }
        }
    }
}
