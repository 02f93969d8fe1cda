/*
 * Runs the bank-card withdrawal screen: it loads withdrawal parameters into the form, checks the
 * entered amount and card, and submits. Each onResume asks UserCenterViewModel for the cash rule.
 * The result is stored in cashParm and drawn into the labels, and most handlers read it from
 * there. The submit click either submits directly or first asks for the sign status, which decides
 * between the signing screen and submitting. RxBus events can also trigger a submit, or a
 * draw-sign request whose URL opens in the web screen.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.withdraw

import android.annotation.SuppressLint
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIAppBankGoEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppBankjumpEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CashParmEntity
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.DrawsignEntity
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.WithdrawSuccessIntentEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class BankCardFragment : BaseFragment() {

    lateinit var userCenterViewModel: UserCenterViewModel
    private var cashParm: CashParmEntity? = null
    /**
     * Holds one removal lambda per RxBus subscription added in initData. onDestroyView runs and
     * clears them, so subscriptions made for one view are taken out of the view model's
     * disposables when that view goes away.
     */
    private val busCleanups = mutableListOf<() -> Unit>()


    override fun getLayoutId(): Int {
        return R.layout.fragment_withdraw_bankcard
    }


    override fun initData() {
        super.initData()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        ).get(UserCenterViewModel::class.java)
        // Observers use the fragment as lifecycle owner. cashParm is only set here, so handlers
        // that assert its fields need this result to have arrived first.
        userCenterViewModel.cashParamResult.observe(this) {
            cashParm = it
            bindCashParm(it)
        }
        userCenterViewModel.signStatusInfoEvent.observe(this) {
            // A status of 0 routes to the sign screen, passing on the server's skip_btn with
            // skip_type 2. Any other value submits straight away.
            if (it.sign_status == 0) {
                val skipBtn = it.skip_btn
                routeAction<SignStatusEntity>(ActionIds.signActionId()) { param ->
                    param.skip_btn = skipBtn
                    param.skip_type = 2
                }
            } else {
                submitWithdraw()
            }
        }
        val jumpSub = RxBus.observe(UIAppBankjumpEvent::class) {
            submitWithdraw()
        }
        // The subscription lives in the view model's disposables, and the matching removal is
        // queued in busCleanups for onDestroyView.
        userCenterViewModel.disposables?.add(jumpSub)
        busCleanups.add { userCenterViewModel.disposables?.remove(jumpSub) }
        val goSub = RxBus.observe(UIAppBankGoEvent::class) {
                // Identity card, mobile and real name must all be present in the loaded parameters
                // before this event arrives.
                val idNumber = cashParm?.identityCard!!
                val mobile = cashParm?.mobile!!
                val name = cashParm?.realName!!
                userCenterViewModel.getDrawSign(idNumber, mobile, name)
            }
        userCenterViewModel.disposables?.add(goSub)
        busCleanups.add { userCenterViewModel.disposables?.remove(goSub) }
        userCenterViewModel.drawSignInfoEvent.observe(this) {
            val urlStr = it.url
            routeAction<WebIntent>(ActionIds.webActivityId()) { param -> param.url = urlStr }
        }
        userCenterViewModel.withDrawResult.observe(this) {
            // The success screen gets the amount read from the field before the next statement
            // clears it. Swapping the two would pass an empty amount.
            routeAction<WithdrawSuccessIntentEntity>(ActionIds.withdrawSuccessId()) { param ->
                param.type = "bank"
                param.cardNumber = cashParm?.cardNumber!!
                param.money = requireView().findViewById<EditText>(R.id.etWithdrawNum).text.toString().trim()
            }
            requireView().findViewById<EditText>(R.id.etWithdrawNum).setText("")
        }
        requireView().findViewById<LinearLayout>(R.id.llAccount).setOnClickListener {
            routeAction<CommonIntentEntity>(ActionIds.withdrawAccountId()) { param -> param.content = "bank" }
        }
        view?.findViewById<Button>(R.id.btnSubmit)?.setOnClickListener {

            val input = requireView().findViewById<EditText>(R.id.etWithdrawNum).text.toString().trim()

            if (input.isEmpty()) {
                ToastUtils.showToast(getString(R.string.withdraw_input_info))
                return@setOnClickListener
            }

            val cardNumber = cashParm?.cardNumber

            // A card number of "0" counts as no account, the same value that bindCashParm shows as
            // the add-account prompt.
            if (cardNumber.isNullOrEmpty() || cashParm?.cardNumber == "0") {
                ToastUtils.showToast(getString(R.string.withdraw_add_account))
                return@setOnClickListener
            }
            // When UserSession.isGenderUnset holds, the sign-status check is skipped and the
            // withdrawal is submitted directly.
            if (UserSession.isGenderUnset) {
                submitWithdraw()
            } else {
                userCenterViewModel.fetchSignStatus(cashParm?.identityCard!!, cashParm?.realName!!)
            }
        }
        requireView().findViewById<TextView>(R.id.tvClass).setOnClickListener {
            routeAction<WebIntent>(ActionIds.webActivityId()) { param -> param.url = cashParm?.ruleUrl }
        }
    }

    // Creates the route parameter object, lets the caller fill it and hands the action to the route parser
    private inline fun <reified T : Any> routeAction(actionId: Int, setup: (T) -> Unit) {
        val ctx = mContext
        val entity = ActionEntity()
        entity.id = actionId
        // Builds the parameter object through its declared no-argument constructor, made
        // accessible so a non-public one also works. T must therefore have such a constructor.
        val constructor = T::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val param = constructor.newInstance()
        entity.param = param
        setup(param)
        // Without a context the parameter is still built and filled, but nothing is routed.
        if (ctx != null) {
            AppGlobals.routeParser!!.parserRouteAction(ctx, entity)
        }
    }

    /**
     * Sends the trimmed amount text with the loaded identity card, card number and real name, plus
     * the fixed arguments "1" and "".
     */
    fun submitWithdraw(){
        userCenterViewModel.submitWithDraw(
            requireView().findViewById<EditText>(R.id.etWithdrawNum).text.toString().trim(),
            cashParm?.identityCard!!,
            cashParm?.cardNumber!!,
            "1",
            cashParm?.realName!!,
            ""
        )
    }

    @SuppressLint("SetTextI18n")
    private fun bindCashParm(info: CashParmEntity?) {

        if (info == null) return
        // For example, a cardNumber of "0" shows the add-bank-account prompt, while any other
        // value shows the number itself.
        requireView().findViewById<TextView>(R.id.tvAccount).text =
            if (info.cardNumber == "0") getString(R.string.withdraw_add_bank_account) else info.cardNumber
        requireView().findViewById<TextView>(R.id.tvBalance).text = getString(R.string.withdraw_ali_ingot_balance) + info.ingotBalance
        requireView().findViewById<EditText>(R.id.etWithdrawNum).hint =
            getString(R.string.withdraw_ali_max) + info.withdrawMax + getString(R.string.withdraw_ali_ingot)
        requireView().findViewById<TextView>(R.id.tvMin).text = getString(R.string.withdraw_ali_min) + info.withdrawMin + getString(R.string.withdraw_ali_ingot)
        // The daily-limit line reuses withdrawMax, the same value as the input hint.
        requireView().findViewById<TextView>(R.id.tvLimit).text =
            getString(R.string.withdraw_ali_everyday_left) + info.withdrawMax + getString(R.string.withdraw_ali_everyday_right)
        // The rule block is shown only for a non-null, non-empty rule. Otherwise tvRule's
        // visibility is left as it was.
        info.rule?.takeIf { it.isNotEmpty() }?.let {
            ViewUtils.setVisibility(view?.findViewById(R.id.tvRule), true)
            requireView().findViewById<TextView>(R.id.tvRule).text = getString(R.string.withdraw_detail) + ":\n" + it
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume means that returning from the account screen redraws the card
        // number and limits.
        userCenterViewModel.fetchCashRule("1")
    }

    override fun onDestroyView() {
        // Cleanups run before super.onDestroyView, and the list is cleared so a later view starts
        // with no stale entries.
        busCleanups.forEach { it() }
        busCleanups.clear()
        super.onDestroyView()
    }

}
