/*
 * Centered coupon prompt with a "no remind" checkbox, a confirm button and a close icon. Both
 * buttons send the checkbox state and a request code to HomeRepository.greetCouponStatus, and the
 * subscription is added to the base class's disposables. On success the request code decides what
 * happens: confirm routes to the coupon action and then dismisses, while cancel only dismisses. On
 * error a toast appears and the dialog stays open. On detach the dialog asks the route parser to
 * show the next queued main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import io.reactivex.functions.Consumer

class CouponAlertDialog: BaseDialogFragment() {
    /**
     * These request codes are sent with the status call and handed back to onCouponResult, which
     * uses them to tell confirm from cancel.
     */
    private val confirmCode: Int = 0x01
    private val cancelCode: Int = 0x02

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_coupon_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<CheckBox>(R.id.cbNoRemind).setOnCheckedChangeListener(this::onNoRemindChanged)
        view.findViewById<Button>(R.id.btn_chat).setOnClickListener(this::onConfirmClicked)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener(this::onCancelClicked)
    }

    override fun onDetach() {
        super.onDetach()
        val routeHandler = AppGlobals.routeParser!!
        routeHandler.showNextMainPagePopDialogAction("javaClass")
    }

    private fun onNoRemindChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only changes made by a user press get past this check; changes made in code return
        // early.
        if (!buttonView.isPressed) {
            return
        }
        requireView().findViewById<CheckBox>(R.id.cbNoRemind).isChecked = isChecked
    }

    private fun onConfirmClicked(view: View) {
        val noTips = requireView().findViewById<CheckBox>(R.id.cbNoRemind).isChecked
        // Checked maps to 1 and unchecked to 0. For example, ticking the box and tapping confirm
        // sends (1, 0x01).
        val code = if (noTips) {
            1
        } else {
            0
        }
        submitCoupon(code, confirmCode)
    }

    private fun onCancelClicked(view: View) {
        val noTips = requireView().findViewById<CheckBox>(R.id.cbNoRemind).isChecked
        val code = if (noTips) {
            1
        } else {
            0
        }
        submitCoupon(code, cancelCode)
    }

    /**
     * Any request code other than the two defined ones does nothing and leaves the dialog open.
     */
    private fun onCouponResult(requestCode: Int, it: Any?) {
        if (requestCode == confirmCode) {
            val context = context
            val action = ActionEntity()
            action.id = ActionIds.getCouponActionId()
            // Without a context the route is skipped, but dismiss still runs.
            if (context != null) {
                val routeHandler = AppGlobals.routeParser!!
                routeHandler.parserRouteAction(context, action)
            }
            dismiss()
        } else if (requestCode == cancelCode) {
            // 取消
            dismiss()
        }
    }

    private fun onCouponError(throwable: Throwable) {
        // The dialog is not dismissed on error, so the user can tap again to retry.
        ToastUtils.showToast(ErrorUtils.getErrorMessage(throwable))
    }

    override fun fetchData() {

    }

    override fun onStart() {
        super.onStart()
        // Width is 85% of the screen width, so 1080 pixels gives 918.
        val w = (ScreenUtils.getScreenWidth(context) * 0.85f).toInt()
        setCenterPopupAttr(w, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    fun submitCoupon(noRemind: Int, requestCode: Int) {
        // If disposables is null, the safe call skips its argument, so the request is never
        // subscribed and neither callback runs.
        val disposables = disposables
        disposables?.add(
            HomeRepository.greetCouponStatus(noRemind, requestCode)
                .subscribe(Consumer {
                    onCouponResult(requestCode, it)
                }, Consumer {
                    onCouponError(it)
                })
        )
    }

    companion object Factory {
        /**
         * Runs the block on the new bundle so callers can add arguments inline; the block's return
         * value is ignored.
         */
        fun newInstance(block: Bundle.() -> Any): CouponAlertDialog {
            val dialog = CouponAlertDialog()
            val bundle = Bundle()
            bundle.block()
            dialog.arguments = bundle
            return dialog
        }
    }

}
