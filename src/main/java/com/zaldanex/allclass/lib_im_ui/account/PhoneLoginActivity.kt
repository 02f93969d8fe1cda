/*
 * Runs an SMS login. The get-code button sends the trimmed phone number through loginByPhone, and
 * the reply on httpResult either starts a countdown on the button or re-enables input and shows
 * the server message. The login button checks both fields and calls loginBySms. The
 * LoginUserEntity published on loginUser then decides where AppGlobals.routeParser sends the user:
 * youth mode, gender edit, real-name auth, registration info or the main page. bindTitleViews
 * creates the view model and both observers, and countdownDisposable is shared by the send-result
 * handler, the tick callbacks and onDestroy.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.github.fastshape.MyEditText
import com.github.fastshape.MyTextView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AuthIntentEntity
import com.zaldanex.allclass.lib_im_ui.utils.WatchManHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

/**
 * 手机号登录页
 * Phone number login activity.
 */
class PhoneLoginActivity : BaseActivity() {

    var accountViewModel: AccountViewModel? = null
    var countdownDisposable: Disposable? = null
    /**
     * Countdown length, also used on each tick to compute the seconds left.
     */
    val countdownSeconds = 60L

    private fun sendVerifyCode(phone: String) {
        accountViewModel?.loginByPhone(phone)
    }

    private fun onGetCodeClick(view: View) {
        val phone = findViewById<MyEditText>(R.id.etPhoneNum).text.toString().trim()
        if (phone.isNotEmpty()) {
            // The number field and the get-code button are locked before the request goes out. A
            // failed send re-enables both.
            findViewById<MyEditText>(R.id.etPhoneNum)?.isEnabled = false
            findViewById<MyTextView>(R.id.tvGetCode)?.isEnabled = false
            // No reply is handled here; it arrives through the httpResult observer in
            // onSendCodeResult.
            sendVerifyCode(phone)
        } else {
            ToastUtils.showToast(getString(R.string.phone_login_input_num))
        }
    }

    private fun onLoginClick(view: View) {
        val phone = findViewById<MyEditText>(R.id.etPhoneNum).text.toString().trim()
        if (phone.isEmpty()) {
            ToastUtils.showToast(getString(R.string.phone_login_input_num))
            return
        }
        val code = findViewById<MyEditText>(R.id.etCode).text.toString().trim()
        if (code.isEmpty()) {
            ToastUtils.showToast(getString(R.string.phone_login_input_code))
            return
        }
        // submitLogin reads both fields again instead of receiving the values checked here.
        submitLogin()
    }

    private fun onSendCodeResult(result: HttpResult<*>?) {
        // A null result does nothing, so the number field and button stay disabled from
        // onGetCodeClick.
        if (result != null) {
            // A ret_code of 0 is treated as a successful send; any other code is a failure.
            if (result.ret_code == 0) {
                // Cancels a running countdown first so two timers never write to the same button.
                if (countdownDisposable != null && !countdownDisposable!!.isDisposed()) {
                    countdownDisposable!!.dispose()
                }
                // intervalRange(0, 60, 0, 1s) emits 0 through 59, the first immediately and then
                // one per second, then completes. The button shows 60 s down to 1 s, and
                // resetGetCodeButton runs on the main thread after the last tick.
                countdownDisposable = Flowable.intervalRange(0L, countdownSeconds, 0L, 1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .onBackpressureDrop()
                    .doOnComplete { resetGetCodeButton() }
                    .subscribe { aLong ->
                        updateCountdown(aLong)
                    }
            } else {
                val getCodeView = findViewById<MyTextView>(R.id.tvGetCode)
                getCodeView?.setEnabled(true)
                // Only this failure path re-enables the number field; after a successful send,
                // resetGetCodeButton re-enables just the button.
                findViewById<MyEditText>(R.id.etPhoneNum)?.isEnabled = true
                ToastUtils.showToast(result.ret_msg)
            }
        }
    }

    private fun resetGetCodeButton() {
        val getCodeView = findViewById<MyTextView>(R.id.tvGetCode)
        if (getCodeView != null) {
            getCodeView.setEnabled(true)
            getCodeView.setTextColor(ContextCompat.getColor(AppGlobals.appContext, R.color.phone_login_FF9000))
            getCodeView.setText(getCodeView.context.getString(R.string.phone_login_get_code))
        }
    }

    private fun updateCountdown(l: Long) {
        val getCodeView = findViewById<MyTextView>(R.id.tvGetCode)
        if (getCodeView != null) {
            getCodeView.setTextColor(ContextCompat.getColor(AppGlobals.appContext, R.color.phone_login_AAAAAA))
            // Remaining seconds are countdownSeconds minus the tick value, so tick 0 shows 60 and
            // tick 59 shows 1.
            getCodeView.setText(getCodeView.context.getString(R.string.phone_login_remain) + "  " + (countdownSeconds - l.toInt()) + " s")
        }
    }

    private fun onLoginSuccess(entity: LoginUserEntity?) {
        if (entity != null) {
            // The youth route applies only when the session gender is unset and youthSwitchStatus
            // is 1. Its early return skips finish(), so this page stays open underneath.
            if (UserSession.isGenderUnset) {
                if (entity.youthSwitchStatus == 1) {
                    val pageRoute = ActionEntity()
                    pageRoute.id = ActionIds.youthId()
                    AppGlobals.routeParser!!.parserRouteAction(this, pageRoute)
                    return
                }
            }
            // When this helper flags the gender, the sex-edit page opens and the real-name checks
            // are skipped.
            if (UserSession.isNotBinaryFlag(entity.gender)) {
                val pageRoute = ActionEntity()
                pageRoute.id = ActionIds.sexEditId()
                AppGlobals.routeParser!!.parserRouteAction(this, pageRoute)
            } else {
                // realnameStatus 1 goes straight to the main page.
                if (entity.realnameStatus != 1) {
                    // A zero gender value sends the user to the main page whatever the real-name
                    // status.
                    if (UserSession.isZeroValue(entity.gender)) {
                        val main = ActionEntity()
                        main.id = ActionIds.mainPageId()
                        AppGlobals.routeParser!!.parserRouteAction(this, main)
                        finish()
                        return
                    }
                    // Status 0 needs realNameAuth data. Without it a toast is shown and the method
                    // returns without finishing, so the user stays on this page.
                    if (entity.realnameStatus == 0) {
                        if (entity.realNameAuth != null) {
                            routeToRealNameAuth(entity)
                        } else {
                            ToastUtils.showToastRes(R.string.login_error)
                            return
                        }
                    } else {
                        // Any other status goes to registration-info editing when userInfoComplete
                        // is 0, otherwise to the main page.
                        if (entity.userInfoComplete == 0) {
                            val pageRoute = ActionEntity()
                            pageRoute.id = ActionIds.regInfoEditId()
                            AppGlobals.routeParser!!.parserRouteAction(this, pageRoute)
                        } else {
                            val pageRoute = ActionEntity()
                            pageRoute.id = ActionIds.mainPageId()
                            AppGlobals.routeParser!!.parserRouteAction(this, pageRoute)
                        }
                    }
                } else {
                    val pageRoute = ActionEntity()
                    pageRoute.id = ActionIds.mainPageId()
                    AppGlobals.routeParser!!.parserRouteAction(this, pageRoute)
                }
            }
            // Reached by every branch that did not return, so this page closes after routing.
            finish()
        }
    }

    private fun submitLogin() {
        // Without a view model the login request is silently skipped.
        val viewModel = accountViewModel ?: return
        val phone = findViewById<MyEditText>(R.id.etPhoneNum).text.toString().trim()
        val code = findViewById<MyEditText>(R.id.etCode).text.toString().trim()
        viewModel.loginBySms(phone, code)
    }

    private fun routeToRealNameAuth(entity: LoginUserEntity) {
        val pageRoute = ActionEntity()
        pageRoute.id = ActionIds.realNameAuthId()
        // Builds AuthIntentEntity through its no-argument constructor by reflection, with access
        // forced, so this works even when that constructor is not public.
        val authIntent = AuthIntentEntity::class.java.getDeclaredConstructor().let {
            it.isAccessible = true
            it.newInstance()
        }
        pageRoute.param = authIntent
        // Setting the field after assigning param still reaches the route, because both refer to
        // the same object and routing happens afterwards.
        authIntent.realNameAuth = entity.realNameAuth
        AppGlobals.routeParser!!.parserRouteAction(this, pageRoute)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_phone_login)
        setTitleBarVisible(true)
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        accountViewModel = ViewModelProvider(
            this,
            AccountViewModel.ViewModeFactory()
        )[AccountViewModel::class.java]
        WatchManHelper.collectToken()

        accountViewModel?.httpResult?.observe(this) { httpResult ->
            onSendCodeResult(httpResult)
        }
        accountViewModel?.loginUser?.observe(this) { loginUserEntity ->
            onLoginSuccess(loginUserEntity)
        }

        findViewById<MyTextView>(R.id.tvGetCode).setOnClickListener { v -> onGetCodeClick(v) }
        findViewById<MyTextView>(R.id.tvLogin).setOnClickListener { v -> onLoginClick(v) }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, the user is sent to the login page and this page
        // finishes.
        val pageRoute = ActionEntity()
        pageRoute.id = ActionIds.loginId()
        AppGlobals.routeParser!!.parserRouteAction(this, pageRoute)
        finish()
    }

    override fun isImmersiveEnabled(): Boolean {
        return false
    }

    override fun isTitleVisible(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its tick and completion callbacks don't update views after
        // destruction.
        if (countdownDisposable != null) {
            countdownDisposable!!.dispose()
        }
    }

    fun onDefaultHook() {

    }
}
