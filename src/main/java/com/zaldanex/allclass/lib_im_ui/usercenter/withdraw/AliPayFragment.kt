/*
 * Runs an Alipay withdrawal screen. Each resume asks the view model for the cash parameters, which
 * are cached in cashParm and shown in the labels. Submitting checks the amount and the account,
 * then either submits at once or first fetches the sign status: status 0 routes to the sign page,
 * and any other status submits. Two RxBus events feed back in: one submits, and the other requests
 * a draw-sign URL that opens in a web page. Every navigation builds an ActionEntity with a param
 * object and hands it to the global route parser, but only when a context is present.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.withdraw

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIAppWithDrawGoEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppWithDrawjumpEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CashParmEntity
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.DrawsignEntity
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.WithdrawSuccessIntentEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel
import kotlinx.android.synthetic.main.fragment_withdraw_alipay.*

class AliPayFragment : BaseFragment() {

    // Holds the last value from cashParamResult and stays null until the first fetch returns. The
    // submit, sign and draw-sign calls read several of its fields with !!, so they throw if it has
    // not loaded yet.
    private var cashParm: CashParmEntity? = null
    // Keeps a second initData call on the same fragment instance from adding the two RxBus
    // subscriptions again.
    private var busSubscribed = false
    // It is lateinit, so reading it in onResume before initData has assigned it throws.
    lateinit var userCenterViewModel: UserCenterViewModel

    override fun getLayoutId(): Int = R.layout.fragment_withdraw_alipay

    override fun onResume() {
        super.onResume()
        // Re-fetches on every resume, so coming back from another page refreshes cashParm and the
        // labels.
        userCenterViewModel.fetchCashRule("2")
    }

    override fun initData() {
        super.initData()
        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())[UserCenterViewModel::class.java]

        userCenterViewModel.cashParamResult.observe(this) { entity ->
            cashParm = entity
            // The field is set before binding, so later clicks use the same values the labels
            // show.
            bindCashParm(entity)
        }
        userCenterViewModel.signStatusInfoEvent.observe(this) {
            // Status 0 routes to the sign page, copying skip_btn and setting skip_type to 1. Any
            // other status goes straight to submitWithdraw.
            if (it.sign_status == 0) {
                val skipBtn = it.skip_btn
                val ctx = context
                val actionEntity = ActionEntity()
                actionEntity.id = ActionIds.signActionId()
                // route params are created through their no-arg constructors
                val constructor = SignStatusEntity::class.java.getDeclaredConstructor()
                constructor.isAccessible = true
                val param = constructor.newInstance()
                actionEntity.param = param
                param.skip_btn = skipBtn
                param.skip_type = 1
                if (ctx != null) {
                    AppGlobals.routeParser!!.parserRouteAction(ctx, actionEntity)
                }
            } else {
                submitWithdraw()
            }
        }
        // These subscriptions go into the view model's disposables, so their lifetime follows the
        // view model, not this fragment's view; they are added once per view model.
        if (!busSubscribed) {
            busSubscribed = true
            userCenterViewModel.disposables?.add(RxBus.observe(UIAppWithDrawjumpEvent::class) {
                // Submits only while a view exists, because submitWithdraw reads etWithdrawNum.
                if (view != null) submitWithdraw()
            })
            userCenterViewModel.disposables?.add(RxBus.observe(UIAppWithDrawGoEvent::class) {
                // Passes identity card, mobile and real name from cashParm. The result arrives
                // through drawSignInfoEvent below.
                userCenterViewModel?.getDrawSign(
                    cashParm?.identityCard!!, cashParm?.mobile!!, cashParm?.realName!!
                )
            })
        }

        userCenterViewModel.drawSignInfoEvent.observe(this) {
            // Opens the returned URL through the web activity route.
            val url = it.url
            val ctx = context
            val actionEntity = ActionEntity()
            actionEntity.id = ActionIds.webActivityId()
            val constructor = WebIntent::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val param = constructor.newInstance()
            actionEntity.param = param
            param.url = url
            if (ctx != null) {
                AppGlobals.routeParser!!.parserRouteAction(ctx, actionEntity)
            }
        }

        userCenterViewModel.withDrawResult.observe(this) {
            val ctx = context
            val actionEntity = ActionEntity()
            actionEntity.id = ActionIds.withdrawSuccessId()
            val constructor = WithdrawSuccessIntentEntity::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val param = constructor.newInstance()
            actionEntity.param = param
            param.type = "ali"
            // An empty string stands in when no card number is cached.
            param.cardNumber = cashParm?.cardNumber.orEmpty()
            // The amount is read before the field is cleared below, so the success page gets the
            // amount just submitted.
            param.money = etWithdrawNum.text.toString().trim()
            if (ctx != null) {
                AppGlobals.routeParser!!.parserRouteAction(ctx, actionEntity)
            }
            etWithdrawNum.setText("")
        }

        llAccount.setOnClickListener {
            val ctx = context
            val actionEntity = ActionEntity()
            // The withdraw account page, for the Alipay account (content "ali").
            actionEntity.id = ActionIds.withdrawAccountId()
            val constructor = CommonIntentEntity::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val param = constructor.newInstance()
            actionEntity.param = param
            param.content = "ali"
            if (ctx != null) {
                AppGlobals.routeParser!!.parserRouteAction(ctx, actionEntity)
            }
        }

        btnSubmit?.setOnClickListener {
            val withdrawNum = etWithdrawNum.text.toString().trim()
            // The checks run in order. An empty amount shows the input prompt. A null, empty or
            // "0" card number shows the add-account prompt; bindCashParm shows "0" as no bound
            // account.
            if (withdrawNum.isEmpty()) {
                ToastUtils.showToast(getString(R.string.withdraw_input_info))
            } else if (cashParm?.cardNumber.isNullOrEmpty() || cashParm?.cardNumber == "0") {
                ToastUtils.showToast(getString(R.string.withdraw_add_account))
            } else {
                // When UserSession.isGenderUnset is true, the sign check is skipped. Otherwise
                // fetchSignStatus runs, and the signStatusInfoEvent observer decides what happens
                // next.
                if (UserSession.isGenderUnset) {
                    submitWithdraw()
                } else {
                    userCenterViewModel?.fetchSignStatus(
                        cashParm?.identityCard!!, cashParm?.realName!!
                    )
                }
            }
        }

        tvClass.setOnClickListener {
            val ctx = context
            val actionEntity = ActionEntity()
            actionEntity.id = ActionIds.webActivityId()
            val constructor = WebIntent::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val param = constructor.newInstance()
            actionEntity.param = param
            // The URL is null if the parameters have not arrived yet.
            param.url = cashParm?.ruleUrl
            if (ctx != null) {
                AppGlobals.routeParser!!.parserRouteAction(ctx, actionEntity)
            }
        }
    }

    fun submitWithdraw() {
        // Sends the trimmed amount, identity card, card number and real name. It also passes the
        // fixed "2", the same value given to fetchCashRule, and an empty last argument. The result
        // comes back through withDrawResult.
        userCenterViewModel?.submitWithDraw(
            etWithdrawNum.text.toString().trim(),
            cashParm?.identityCard!!,
            cashParm?.cardNumber!!,
            "2",
            cashParm?.realName!!,
            ""
        )
    }

    @SuppressLint("SetTextI18n")
    private fun bindCashParm(entity: CashParmEntity) {
        entity?.run {
            // A card number of "0" shows the add-Alipay-account text instead of a number.
            tvAccount.text = if (cardNumber == "0") getString(R.string.withdraw_add_ali_account) else cardNumber
            tvBalance.text = getString(R.string.withdraw_ali_ingot_balance) + ingotBalance
            // withdrawMax feeds both this hint and the daily limit label below.
            etWithdrawNum.hint =
                getString(R.string.withdraw_ali_max) + withdrawMax + getString(R.string.withdraw_ali_ingot)

            tvMin.text = getString(R.string.withdraw_ali_min) + withdrawMin + getString(R.string.withdraw_ali_ingot)
            tvLimit.text =
                getString(R.string.withdraw_ali_everyday_left) + withdrawMax + getString(R.string.withdraw_ali_everyday_right)
            // The rule label is shown only for non-empty text. Nothing here hides it again, so an
            // empty rule on a later fetch leaves the earlier text visible.
            rule?.takeIf { it.isNotEmpty() }?.let {
                tvRule.setVisibility(true)
                tvRule.text = getString(R.string.withdraw_detail) + ":\n${it}"
            }
        }
    }

}
