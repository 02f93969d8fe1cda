/*
 * Lets the user convert ingots into diamonds. bindTitleViews creates the view model, observes the
 * profit data and the exchange outcome, wires the submit button and then fetches the profit data.
 * bindProfit shows the balances and stores the minimum amount. Submitting checks the typed amount
 * against that minimum and asks for confirmation in a dialog. Only on confirmation does it call
 * exchangeDiamond, and success shows a toast and closes the screen.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.IngotProfitEntity
import kotlinx.android.synthetic.main.content_convert_diamond.*

class ConvertDiamondActivity : BaseActivity() {

    // Assigned in bindTitleViews, so the submit button is wired only after it exists.
    lateinit var userCenterViewModel: UserCenterViewModel

    // Stays 0 until the profit data arrives, so before then any non-blank amount passes the
    // minimum check.
    private var minIngot: Int = 0

    private fun onSubmitClick(view: View) {
        // Blank or whitespace-only input stops the submit here with a hint toast.
        if ("${this.etIngot.text}".trim().isEmpty()) {
            ToastUtils.showToast(getString(R.string.convert_diamond_input_hint))
            return
        }
        // For example, with a minimum of 100 an input of 50 shows the left text, then 100, then
        // the right text, and nothing is sent.
        if ("${this.etIngot.text}".trim().toInt() < minIngot) {
            ToastUtils.showToast(getString(R.string.convert_diamond_left) + minIngot +
                                     getString(R.string.convert_diamond_right))
            return
        }
        // The dialog text uses the untrimmed input, while the request below sends the trimmed
        // value.
        val confirmDialog = CommonAlertDialog.Builder()
            .withTitle(getString(R.string.tips))
            .withContent(getString(R.string.convert_diamond_will_convert)+"${this.etIngot.text}"+getString(R.string.convert_diamond_will_diamond)+getString(R.string.convert_diamond_desc))
            .withGravity(Gravity.CENTER)
            .withCancelAction(getString(R.string.convert_diamond_unconvert), CancelAction)
            .withConfirmAction(getString(R.string.convert_diamond_convert)) {
                // The exchange request goes out only from the confirm action, with the amount as a
                // trimmed string.
                val model = this.userCenterViewModel
                model?.exchangeDiamond("${this.etIngot.text}".trim())
            }
            .build()
        confirmDialog.show(this.supportFragmentManager, CommonAlertDialog::class.java.name)
    }

    // A no-op, so cancelling triggers nothing beyond the dialog's own handling.
    private object CancelAction: () -> Unit{
        override fun invoke() {
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bindTitleViews() {
        super.bindTitleViews()
        val factory = UserCenterViewModel.ViewModeFactory()
        val vm = ViewModelProvider(this, factory).get(UserCenterViewModel::class.java)
        this.userCenterViewModel = vm
        this.userCenterViewModel?.apply {
            // Both observers use the activity as lifecycle owner, so updates stop once it is
            // destroyed.
            this.ingotProfitResult?.observe(this@ConvertDiamondActivity) { entity ->
                this@ConvertDiamondActivity.bindProfit(entity)
            }
            this.exchangeDiamondSuccess?.observe(this@ConvertDiamondActivity) { _ ->
                this@ConvertDiamondActivity.onConvertSuccess(Unit)
            }
        }
        this.btnSubmit.setOnClickListener {
            onSubmitClick(it)
        }
        // The fetch happens after the observers are registered, so its result reaches bindProfit.
        this.userCenterViewModel?.fetchProfitData()
    }

    private fun onConvertSuccess(unit: Unit) {
        ToastUtils.showToast(getString(R.string.convert_diamond_success))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_convert_diamond)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.myprofit_covert_diamond))
    }

    private fun bindProfit(entity: IngotProfitEntity) {
        // Later submits are checked against this value.
        this.minIngot = entity.minIngotNum
        this.tvIngot.text = entity.ingotBalance
        this.tvDiamond.text = entity.diamondBalance
        this.tvIngotDiamond.text = entity.convertRatio
        this.tvIngotDiamondDesc.text = entity.convertContent
    }

}
