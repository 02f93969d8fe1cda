/*
 * Shows the result of a withdrawal. onCreate sets the layout and title, reads the
 * "intentJsonParam" string extra, parses it with Gson into a WithdrawSuccessIntentEntity and
 * passes the result to showWithdrawInfo, which fills in the amount, account and payout method.
 * That result may be null. The complete button only finishes the activity.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.WithdrawSuccessIntentEntity

class WithdrawSuccessActivity : BaseActivity() {
    fun onPageReady() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_withdraw_success)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.withdraw_title))

        // When intent is null, showWithdrawInfo is not called and the three text views keep
        // whatever the layout gives them.
        intent?.let {
            var intentEntity: WithdrawSuccessIntentEntity? = null
            it.getStringExtra("intentJsonParam")?.let { args ->
                try {
                    // Any exception from parsing is caught and ignored, so malformed JSON leaves
                    // intentEntity null instead of crashing the screen.
                    intentEntity = Gson().fromJson<WithdrawSuccessIntentEntity>(
                        args,
                        object : TypeToken<WithdrawSuccessIntentEntity>() {}.type
                    )
                } catch (e: Exception) {
                }
            }
            // Shown even when the extra is missing or unparsable
            showWithdrawInfo(intentEntity)
        }

        findViewById<Button>(R.id.btnComplete).setOnClickListener {
            finish()
        }
    }

    private fun showWithdrawInfo(intentEntity: WithdrawSuccessIntentEntity?) {
        // Amount and unit are joined with no separator, so a money of 50 shows as "50" directly
        // followed by the withdraw_ali_ingot string.
        findViewById<TextView>(R.id.tvNum).text = "${intentEntity?.money}${getString(R.string.withdraw_ali_ingot)}"
        findViewById<TextView>(R.id.tvBankAccount).text = intentEntity?.cardNumber
        // Any type other than "bank", including a null entity, takes the Alipay string.
        findViewById<TextView>(R.id.tvBank).text =
            if ("bank" == intentEntity?.type) getString(R.string.withdraw_success_bank) else getString(
                R.string.recharge_float_ali
            )
    }
}
