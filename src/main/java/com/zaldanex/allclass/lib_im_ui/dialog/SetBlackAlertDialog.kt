/*
 * Asks the user to confirm blocking or unblocking another user, described by a BlackUserEntity
 * parsed from the "intentJsonParam" JSON argument. blackType 1 selects blocking and any other
 * value selects unblocking, both for the prompt text and for the confirm action. Confirming calls
 * HomeRepository and keeps the subscription in the inherited disposables. On success it posts an
 * RxBus event and dismisses; on failure it shows a toast and stays open. As with the other popups,
 * detaching asks the route parser for the next main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.BlackUserEntity
import com.zaldanex.allclass.lib_common.beans.event.UIAppBlacklistRemoveEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppChatCloseEvent
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository

class SetBlackAlertDialog : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_im_back_list_tip, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // The width is 80% of the screen, so 1080px gives 864px.
        setCenterPopupAttr((ScreenUtils.getScreenWidth(context) * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * This is set only when parsing succeeds and is read later by the confirm listener.
     */
    var blackUser: BlackUserEntity? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val dialog = this
        arguments?.let {
            val param = it.getString("intentJsonParam")
            val user = try {
                if (param != null) Gson().fromJson<BlackUserEntity?>(param, object : TypeToken<BlackUserEntity?>() {}.type) else null
            } catch (e: Exception) {
                null
            }
            if (user != null) {
                blackUser = user
                // Any blackType other than 1 shows the unblock prompt.
                if (user.blackType == 1) { //加黑操作
                    requireView().findViewById<TextView>(R.id.content_TV).text = getString(R.string.black_layout_title_one)
                } else {//取消加黑操作
                    requireView().findViewById<TextView>(R.id.content_TV).text = getString(R.string.black_layout_title_two)
                }
            }
        }
        // The listeners are attached even when no user was parsed. With a null blackUser, confirm
        // takes the unblock branch with "" as the aid.
        this.view?.findViewById<TextView>(R.id.tvClose)?.setOnClickListener {
            dismissDialog()
        }
        this.view?.findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            if (blackUser?.blackType == 1) { //加黑操作
                blockUser(blackUser?.userAid ?: "")
            } else { //取消加黑操作
                removeFromBlacklist(blackUser?.userAid ?: "")
            }
        }
    }

    /**
     * 移除黑名单操作
     */
    @SuppressLint("CheckResult")
    fun removeFromBlacklist(userAid: String) {
        val dialog = this
        // The subscription is kept in disposables inherited from BaseDialogFragment.
        disposables.add(HomeRepository.removeBlack(userAid).subscribe({
            if (blackUser != null) {
                // The event carries the entity's position.
                RxBus.post(UIAppBlacklistRemoveEvent(blackUser!!.position))
            }
            dismissDialog()
        }, {
            // ErrorUtils turns the throwable into a message, and the dialog stays open for a
            // retry.
            ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
        }))
    }


    /**
     * 拉黑操作
     */
    @SuppressLint("CheckResult")
    fun blockUser(userAid: String) {
        val dialog = this
        disposables.add(HomeRepository.setBlackRequest(userAid).subscribe({
            // The chat-close event is posted before dismissing.
            RxBus.post(UIAppChatCloseEvent())
            dismissDialog()
        }, {
            ToastUtils.showToast(ErrorUtils.getErrorMessage(it))
        }))
    }

    override fun fetchData() {
    }

    companion object {
        /**
         * The block runs on the new Bundle, and its result is discarded.
         */
        fun create(block: Bundle.() -> Any) = SetBlackAlertDialog().apply { arguments = Bundle().apply { block() } }
    }
}
