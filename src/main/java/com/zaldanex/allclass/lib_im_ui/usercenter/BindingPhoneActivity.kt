/*
 * Binds a phone number to the account by requesting a verification code and then submitting the
 * code with the number through UserCenterViewModel. Observers on the view model drive the UI. A
 * successful code request starts a 60-second countdown on the get-code button, and a successful
 * bind records whether an award was received. Back, close and bind success each return RESULT_OK
 * with an awardReceive extra. When the intent carries a phone extra, the page only displays that
 * number.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class BindingPhoneActivity : BaseActivity() {

    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Countdown subscription; it is replaced on each successful code request and disposed in
     * onDestroy.
     */
    var disposable: Disposable? = null
    /**
     * Set to 1 when the bind response's isReveive equals 1, otherwise 0; it stays 0 if the page is
     * left before binding succeeds.
     */
    private var awardReceived = 0
    private val countDownTime = 60L //倒计时秒

    override fun onBackPressed() {
        // Back skips the base behavior so the result intent is set right before finishing.
        setResult(Activity.RESULT_OK, Intent().putExtra("awardReceive", awardReceived))
        finish()
    }

    override fun closeActivity() {
        setResult(Activity.RESULT_OK, Intent().putExtra("awardReceive", awardReceived))
        super.closeActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_binding_phone)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.bindingphone_title))
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModeFactory()).get(UserCenterViewModel::class.java)
        userCenterViewModel?.getPhoneCodeSuccessResult?.observe(this, Observer { it ->
            it?.let {
                //验证码发送结果
                if (it.ret_code == 0) {
                    // Any running countdown is stopped first, so two timers never write to the
                    // button. intervalRange(0, 60, 0, 1s) emits 0 through 59, starting at once and
                    // then once a second, so the label reads 60 s, 59 s and so on down to 1 s. On
                    // completion the button is re-enabled and its text and color are restored.
                    if (disposable?.isDisposed == false) disposable?.dispose()
                    disposable = Flowable.intervalRange(0L, countDownTime, 0L, 1L, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .toObservable()
                            .doOnComplete {
                                findViewById<TextView>(R.id.tvGetCode)?.apply {
                                    isEnabled = true
                                    setTextColor(ContextCompat.getColor(AppGlobals.appContext, R.color.phone_login_FF9000))
                                    text = context.getString(R.string.phone_login_get_code)
                                }

                            }.subscribe({
                                findViewById<TextView>(R.id.tvGetCode)?.apply {
                                    setTextColor(ContextCompat.getColor(AppGlobals.appContext, R.color.phone_login_AAAAAA))
                                    text = "${context.getString(R.string.phone_login_remain)}  ${countDownTime - it.toInt()} s"
                                }
                            })
                } else {
                    // On failure the button that the click handler disabled is re-enabled at once,
                    // and the server message is shown.
                    findViewById<TextView>(R.id.tvGetCode)?.isEnabled = true
                    ToastUtils.showToast(it.ret_msg)
                }
            }

        })
        userCenterViewModel?.bindingPhoneSuccessResult?.observe(this, Observer { it ->
            awardReceived = if (it.isReveive == 1) 1 else 0
            ToastUtils.showToast(getString(R.string.bindingphone_success))
            setResult(Activity.RESULT_OK, Intent().putExtra("awardReceive", awardReceived))
            finish()
        })
        findViewById<TextView>(R.id.tvGetCode).setOnClickListener {
            // An empty trimmed phone leaves checkSuccess false and shows the input prompt.
            // Otherwise the button is disabled until the code result arrives, and a code is
            // requested with the "bind" type.
            var checkSuccess = false
            userCenterViewModel?.run {
                val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim().let {
                    if (it.isNotEmpty()) {
                        it
                    } else {
                        null
                    }
                }
                phone?.run {
                    findViewById<TextView>(R.id.tvGetCode).isEnabled = false
                    fetchVerifyCode(this, "bind")
                    checkSuccess = true
                }
            }
            if (!checkSuccess)
                ToastUtils.showToast(getString(R.string.phone_login_input_num))
        }
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            // The phone is checked before the code, and both trimmed fields are sent to bindPhone
            // only when both are non-empty.
            if (findViewById<EditText>(R.id.etPhone).text.toString().trim()?.length == 0) {
                ToastUtils.showToast(getString(R.string.phone_login_input_num))
            } else if (findViewById<EditText>(R.id.etCode).text.toString().trim().isEmpty()) {
                ToastUtils.showToast(getString(R.string.phone_login_input_code))
            } else {
                userCenterViewModel?.run {
                    bindPhone(
                            findViewById<EditText>(R.id.etPhone).text.toString().trim(),
                            findViewById<EditText>(R.id.etCode).text.toString().trim()
                    )
                }
            }
        }
        // With a phone extra the number is shown locked, and the code field, its divider and the
        // confirm button are hidden, so no binding can be submitted.
        intent.getStringExtra("phone")?.let { it ->
            findViewById<EditText>(R.id.etPhone).setText(it)
            findViewById<TextView>(R.id.tvGetCode).setVisibility(false)
            findViewById<EditText>(R.id.etCode).setVisibility(false)
            findViewById<Button>(R.id.btnConfirm).setVisibility(false)
            findViewById<View>(R.id.viewLineCode).setVisibility(false)
            findViewById<EditText>(R.id.etPhone).isEnabled = false
        }
    }


}
