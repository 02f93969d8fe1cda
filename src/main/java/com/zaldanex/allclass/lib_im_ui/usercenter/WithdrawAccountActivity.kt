/*
 * Edit form for the withdrawal account: Alipay by default, or bank card when the intent JSON's
 * `content` is "bank". `onCreate` sets the layout and parses the intent. For "bank" it switches
 * `accountType` to "1" and relabels the fields, then asks the view model for the cash rule.
 * `bindTitleViews` observes `cashParamResult` to prefill the name and account fields, and observes
 * `saveAccountResult` to show a toast and close the page. The save button checks that both fields
 * are non-empty before calling `saveAccount`. `accountType` is the state shared between `onCreate`
 * and the click handler.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CashParmEntity
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity

/**
 * 提现账户 Activity
 * 
 */
class WithdrawAccountActivity : BaseActivity() {

    lateinit var userCenterViewModel: UserCenterViewModel

    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        )[UserCenterViewModel::class.java]
        userCenterViewModel.cashParamResult.observe(
            this,
            androidx.lifecycle.Observer<CashParmEntity> { t ->
                findViewById<EditText>(R.id.etName).setText(t.realName)
                // When the card number is "0" the account field is left alone, so its existing
                // text or hint stays.
                if (t.cardNumber != "0") {
                    findViewById<EditText>(R.id.etAccount).setText(t.cardNumber)
                }
            })
        userCenterViewModel?.saveAccountResult?.observe(
            this,
            androidx.lifecycle.Observer<Any> {
                ToastUtils.showToast(getString(R.string.withdraw_account_saved))
                finish()
            })
        findViewById<Button>(R.id.btnSave)?.setOnClickListener {
            // Trimming makes a whitespace-only entry count as empty; both checks show the same
            // hint string.
            val name = findViewById<EditText>(R.id.etName)?.text.toString().trim()
            if (name.isEmpty()) {
                ToastUtils.showToast(getString(R.string.greettext_input_hint))
                return@setOnClickListener
            }
            val account = findViewById<EditText>(R.id.etAccount)?.text.toString().trim()
            if (account.isEmpty()) {
                ToastUtils.showToast(getString(R.string.greettext_input_hint))
                return@setOnClickListener
            }
            val userCenterViewModel = userCenterViewModel ?: return@setOnClickListener
            // Sends the `accountType` chosen in `onCreate` ("2" or "1") and the account text, read
            // and trimmed again from the field.
            userCenterViewModel.saveAccount(
                accountType,
                findViewById<EditText>(R.id.etAccount).text.toString().trim()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_withdraw_account)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.withdraw_account_title))
        // A missing extra or a parse exception leaves `type` null.
        val type = intent?.getStringExtra("intentJsonParam")?.let {
            try {
                // Unparsable JSON gives null here, so type becomes null and the layout's Alipay
                // labels stay.
                Gson().fromJson<CommonIntentEntity>(
                    it, object : TypeToken<CommonIntentEntity?>() {}.getType()
                )
            } catch (e: Exception) {
                null
            }
        }?.content
        // Only the exact string "bank" switches to bank card mode; any other value, null included,
        // leaves `accountType` at "2".
        if ("bank" == type) {
            accountType = "1"
            setTitleText(getString(R.string.withdraw_account_title_bank))
            findViewById<TextView>(R.id.tvInputType).setText(getString(R.string.withdraw_account_bank))
            findViewById<TextView>(R.id.tvInputTypeDesc).setText(getString(R.string.withdraw_account_desc_bank))
            findViewById<TextView>(R.id.tvName).setText(getString(R.string.withdraw_account_bank_name))
            findViewById<TextView>(R.id.tvAccount).setText(getString(R.string.withdraw_account_bank_cardno))
            findViewById<EditText>(R.id.etAccount).setHint(getString(R.string.withdraw_account_bank_hint))
        }
        // Rule type "2" is requested for Alipay and "1" for any other account type, once the type is known.
        userCenterViewModel?.fetchCashRule(if (accountType == "2") "2" else "1")
    }

    /**
     * Starts as "2"; `onCreate` is the only place that changes it, to "1".
     */
    private var accountType: String = "2" // 2: 支付宝, 1: 银行卡

}
