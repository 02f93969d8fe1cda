/*
 * Shows the account security screen: the bound phone (masked), the bound WeChat account, and
 * entries for phone binding, WeChat binding and account write-off. Everything is wired in
 * bindTitleViews rather than onCreate. WeChat binding is a round trip: the click starts
 * PassportSDK's WeChat login, the result arrives as a PassportActionResult on RxBus, and a usable
 * auth result goes to AccountViewModel.loginWithWeChat. The loginUser LiveData it updates then
 * refreshes the WeChat label. The phone-binding and write-off entries build an ActionEntity with
 * an ActionIds id and hand it to the global route parser.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.account.AccountViewModel
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.beans.PassportActionResult

import kotlinx.android.synthetic.main.content_account_safe.*

class AccountSafeActivity : BaseActivity() {
    lateinit var userCenterViewModel: UserCenterViewModel
    lateinit var accountViewModel: AccountViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_account_safe)
        this.setTitleBarVisible(true)
        this.setTitleText(getString(R.string.account_safe_title))
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        // Both view models are scoped to this activity through their own factories.
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory())[UserCenterViewModel::class.java]
        accountViewModel = ViewModelProvider(this, AccountViewModel.ViewModeFactory())[AccountViewModel::class.java]
        // The subscription is stored in accountViewModel's disposables rather than held by the
        // activity.
        accountViewModel?.disposables?.add(RxBus.observe(PassportActionResult::class) {
            when (it.action) {
                // Only action 2 is handled; any other action is ignored.
                2 -> {
                    // Code 0 takes the auth path. Any other code shows errorMsg, but only when it
                    // has text.
                    if (it.code == 0) {
                        // Only channel 5 with non-null wxAuthInfo reaches loginWithWeChat; other
                        // channels with code 0 do nothing.
                        if (it.channel == 5) {
                            if (it.wxAuthInfo != null) {
                                accountViewModel?.loginWithWeChat(it.wxAuthInfo!!)
                            }
                        }
                    } else {
                        if (!it.errorMsg.isNullOrEmpty()) {
                            ToastUtils.showToast(it.errorMsg)
                        }
                    }
                }
                else -> {
                }
            }
        })
        // Each emitted user shows the success toast and puts its wechatAccount in the WeChat row.
        accountViewModel?.loginUser?.observe(this, Observer { bean ->
            ToastUtils.showToast(getString(R.string.bindingphone_success))
            viewBindWechat.rightTextView.text = bean.wechatAccount
        })
        val phone = UserSession.phone
        viewBindPhone.rightTextView.setVisibility(true)
        // An 11-character phone keeps its first 3 and last 4 characters, so "13812345678" shows as
        // "138****5678". A null, empty or other-length value shows the not-bound text.
        viewBindPhone.rightTextView.text = if (!phone.isNullOrEmpty() && phone.length == 11) phone.substring(0, 3) + "****" + phone.substring(7, phone.length) else getString(R.string.account_safe_not_bind)
        viewBindWechat.rightTextView.setVisibility(true)
        // A null or empty wechatAccount shows the not-bound text instead.
        viewBindWechat.rightTextView.text = if (UserSession.wechatAccount.isNullOrEmpty()) getString(R.string.account_safe_not_bind) else UserSession.wechatAccount
        viewBindPhone.setOnClickListener {
            val actionForward = ActionIds.bindingPhoneId()
            val action = ActionEntity()
            action.id = actionForward
            // The !! throws if AppGlobals.routeParser is null.
            AppGlobals.routeParser!!.parserRouteAction(this, action)
        }
        viewBindWechat.setOnClickListener {
            // The outcome of this login comes back through the RxBus subscription above, not as a
            // return value.
            PassportSDK.instance.wechatLogin(this@AccountSafeActivity)
        }
        viewWriteOff.setOnClickListener {
            val actionForward = ActionIds.writeOffId()
            val action = ActionEntity()
            action.id = actionForward
            AppGlobals.routeParser!!.parserRouteAction(this, action)
        }
    }

    override fun onRefreshData() {
    }
}
