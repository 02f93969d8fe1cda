/*
 * Getters for a fragment's account row, balance and limit labels, an amount input and a submit
 * TextView, each found through requireView, which throws outside the view's lifetime.
 */
package kotlinx.android.synthetic.main.fragment_withdraw_alipay

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

import com.zaldanex.allclass.lib_im_ui.R

val Fragment.tvClass: TextView get() = requireView().findViewById(R.id.tvClass)
val Fragment.llAccount: LinearLayout get() = requireView().findViewById(R.id.llAccount)
val Fragment.tvAccount: TextView get() = requireView().findViewById(R.id.tvAccount)
val Fragment.tvBalance: TextView get() = requireView().findViewById(R.id.tvBalance)
/**
 * The one input; its text is a string that callers must parse themselves, as nothing here checks
 * it.
 */
val Fragment.etWithdrawNum: EditText get() = requireView().findViewById(R.id.etWithdrawNum)
val Fragment.tvMin: TextView get() = requireView().findViewById(R.id.tvMin)
val Fragment.tvLimit: TextView get() = requireView().findViewById(R.id.tvLimit)
val Fragment.tvRule: TextView get() = requireView().findViewById(R.id.tvRule)
val Fragment.btnSubmit: TextView get() = requireView().findViewById(R.id.btnSubmit)
