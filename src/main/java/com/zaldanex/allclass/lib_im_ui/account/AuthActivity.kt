/*
 * Drives a real-name verification screen: it fills the phone, name, ID card and agent fields from
 * session data and a JSON intent extra, requests an SMS code, and submits the form through
 * AccountViewModel. bindTitleViews creates the view model and wires three LiveData observers and
 * the click handlers. It looks views up by id, as bindAuthState does, so the content_auth layout
 * must already be set. The SMS result starts a 60-second countdown on the code button. A user
 * update locks the form and routes a real-name action, and an auth result opens the main page and
 * closes the screen.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.RealnameAuth
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.IdCardValidator
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AuthIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class AuthActivity : BaseActivity() {

    private lateinit var accountViewModel: AccountViewModel
    /**
     * Starts as an empty entity. bindAuthState replaces it with the parsed extra, or with null
     * when the extra is absent or unparsable, in which case no status-based setup runs.
     */
    private var authIntent: AuthIntentEntity? = AuthIntentEntity()
    /**
     * Serves both as the number of ticks emitted and as the base of the shown remainder, so
     * changing it changes both the duration and the first displayed value.
     */
    val countdownSeconds = 60L
    /**
     * Holds the running countdown so that a later successful send can cancel it and onDestroy can
     * stop it.
     */
    var disposable: Disposable? = null

    override fun bindTitleViews() {
        super.bindTitleViews()
        // Must be created before the observers below are attached and before the code and submit
        // handlers can run, because they all call into accountViewModel.
        accountViewModel = ViewModelProvider(this, AccountViewModel.ViewModeFactory()).get(
            AccountViewModel::class.java
        )
        // Fills the form from the intent extra and the session before any observer or click
        // handler is attached.
        bindAuthState(this.intent)
        accountViewModel.httpResult?.observe(this, Observer {
            onHasSendCodeBack(it)
        })
        accountViewModel.editUserUpdate?.observe(this, Observer {
            onUserUpdated(it)
        })
        accountViewModel.authResult?.observe(this, Observer {
            openRouteAndFinish(it)
        })
        rightBtnText.setOnClickListener(View.OnClickListener {
            openHelpRoute(it)
        })
        findViewById<TextView>(R.id.tvGetCode).setOnClickListener(View.OnClickListener {
            requestSmsCode(it)
        })
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(View.OnClickListener {
            submitAuth(it)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_auth)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.auth_realname))
        setRightBtnText(getString(R.string.sexedit_switch_account))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so that no tick or completion callback updates views of a destroyed
        // activity.
        disposable?.run {
            this.dispose()
        }
    }

    /**
     * Runs when the view model publishes a user update. It locks every input and disables the
     * submit button with the check-status text. It then routes the real-name action carrying the
     * trimmed name and ID card. The entity argument is never read.
     */
    private fun onUserUpdated(entity: EditUserUpdateEntity?) {
        findViewById<EditText>(R.id.etPhone)?.let{
            it.isEnabled = false
        }
        findViewById<EditText>(R.id.etName)?.let{
            it.isEnabled = false
        }
        findViewById<EditText>(R.id.etCard)?.let{
            it.isEnabled = false
        }
        findViewById<EditText>(R.id.etAgent)?.let{
            it.isEnabled = false
        }
        findViewById<Button>(R.id.btnSubmit)?.apply {
            text = context.getString(R.string.auth_status_check)
            isEnabled = false
        }
        val entity = ActionEntity()
        entity.id = ActionIds.realnameAuthActionId()
        // 通过反射创建实名认证参数
        val clz = RealnameAuth::class.java
        val constructor = clz.getDeclaredConstructor()
        constructor.isAccessible = true
        val param = constructor.newInstance() as Any
        // The param is attached to the action before its fields are set, and the fields are filled
        // through that same object, so the routed action carries them.
        entity.param = param
        val authInfo = param as RealnameAuth?
        authInfo?.nickName = findViewById<EditText>(R.id.etName).text.toString().trim()
        authInfo?.idCard = findViewById<EditText>(R.id.etCard).text.toString().trim()
        // Throws if AppGlobals.routeParser was never set, because of the !! assertion.
        AppGlobals.routeParser!!.parserRouteAction(this@AuthActivity, entity)
    }

    /**
     * The result value is ignored, so any authResult emission opens the main page and closes this
     * screen.
     */
    private fun openRouteAndFinish(it: Any?) {
        val entity = ActionEntity()
        entity.id = ActionIds.mainPageId()
        AppGlobals.routeParser!!.parserRouteAction(this@AuthActivity, entity)
        this.finish()
    }

    private fun openHelpRoute(view: View) {
        val entity = ActionEntity()
        entity.id = ActionIds.helpActionId()
        AppGlobals.routeParser!!.parserRouteAction(this@AuthActivity, entity)
    }

    private fun requestSmsCode(view: View) {
        // Blank or whitespace-only input only shows a toast. Otherwise the phone field is locked
        // and the trimmed number goes to loginByPhone, whose reply arrives through httpResult in
        // onHasSendCodeBack.
        findViewById<EditText>(R.id.etPhone).text.toString().trim().takeIf { it.isNotEmpty() }?.also {
            findViewById<EditText>(R.id.etPhone)?.isEnabled = false
            accountViewModel.loginByPhone(it)
        } ?: kotlin.run {
            ToastUtils.showToast(getString(R.string.phone_login_input_num))
        }
    }

    /**
     * Checks phone, name and card in that order and stops at the first empty one with the same
     * toast. It then rejects an ID that fails IdCardValidator. Example: phone filled and name
     * blank gives the fill-all-info toast, and nothing is sent.
     */
    private fun submitAuth(view: View) {
        val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim().takeIf { it.isNotEmpty() } ?: kotlin.run {
            ToastUtils.showToast(getString(R.string.auth_input_full_info))
            return
        }
        val name = findViewById<EditText>(R.id.etName).text.toString().trim().takeIf { it.isNotEmpty() } ?: kotlin.run {
            ToastUtils.showToast(getString(R.string.auth_input_full_info))
            return
        }
        val card = findViewById<EditText>(R.id.etCard).text.toString().trim().takeIf { it.isNotEmpty() } ?: kotlin.run {
            ToastUtils.showToast(getString(R.string.auth_input_full_info))
            return
        }
        if(!IdCardValidator.isValidIdCard(card)) {
            ToastUtils.showToast(getString(R.string.auth_input_correct_idcard))
            return
        }
        // With gender unset, the agent field is ignored and "0" is sent. Otherwise its trimmed
        // text is sent, with "0" used when it is empty.
        if(UserSession.isGenderUnset) {
            submitRealNameAuth("0")
            return
        }
        val compatible = findViewById<EditText>(R.id.etAgent).text.toString().trim().takeIf { it.isNotEmpty() } ?: "0"
        submitRealNameAuth(compatible)
    }

    /**
     * Re-reads and trims every field at call time instead of reusing the validated values. The SMS
     * code field is passed as entered.
     */
    private fun submitRealNameAuth(compatible:String){
        accountViewModel.verifyIdentity(this, findViewById<EditText>(R.id.etPhone).text.toString().trim(), findViewById<EditText>(R.id.etName).text.toString().trim(),
            findViewById<EditText>(R.id.etCard).text.toString().trim(), compatible, findViewById<EditText>(R.id.etCode).text.toString().trim())
    }

    private fun onHasSendCodeBack(result: HttpResult<*>?) {
        result?.apply {
            // On success, any earlier countdown is disposed first so that two timers never write
            // to the button at once.
            if(ret_code == 0) {
                disposable?.run {
                    if(!isDisposed) {
                        dispose()
                    }
                }
                // Emits 0 through 59, the first value at once and then one per second.
                // updateCountdown shows 60 minus the tick, so the label runs from 60 s down to 1
                // s, and completion then restores the button.
                disposable = Flowable.intervalRange(
                    0,
                    countdownSeconds,
                    0,
                    1,
                    TimeUnit.SECONDS
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .doOnComplete({
                        resetCodeButton()
                    })
                    .subscribe({
                        updateCountdown(it)
                    })
            } else {
                // On failure, the code button and the phone field are unlocked so the user can
                // retry, and the server message is shown.
                findViewById<TextView>(R.id.tvGetCode)?.apply {
                    isEnabled = true
                }
                findViewById<EditText>(R.id.etPhone)?.isEnabled = true
                ToastUtils.showToast(ret_msg)
            }
        }
    }

    /**
     * Restores the enabled state, the highlight color and the get-code text once the countdown
     * completes.
     */
    private fun resetCodeButton() {
        findViewById<TextView>(R.id.tvGetCode)?.apply {
            isEnabled = true
            setTextColor(ContextCompat.getColor(AppGlobals.appContext, R.color.phone_login_FF9000))
            text = context.getString(R.string.phone_login_get_code)
        }
    }

    /**
     * Example: tick 0 shows 60 s and tick 59 shows 1 s. The gray color marks the waiting state.
     */
    private fun updateCountdown(it: Long) {
        findViewById<TextView>(R.id.tvGetCode)?.apply {
            setTextColor(ContextCompat.getColor(AppGlobals.appContext, R.color.phone_login_AAAAAA))
            text = context.getString(R.string.phone_login_remain) + "  ${(countdownSeconds - it.toInt())} s"
        }
    }

    /**
     * Fills the ID and WeChat rows from UserSession and parses the intent JSON. It then sets field
     * contents, editability and the submit button from realNameAuth.curStatus.
     */
    private fun bindAuthState(intent: Intent?) {
        findViewById<TextView>(R.id.tvId)?.apply {
            text = getString(R.string.reginfo_your_id) + UserSession.userId
        }
        findViewById<LinearLayout>(R.id.llCode).apply {
            // The code row is shown only when the session holds no WeChat account.
            ViewUtils.setVisibility(this, UserSession.wechatAccount.isNullOrEmpty())
        }
        findViewById<TextView>(R.id.tvWechat)?.apply {
            text = if(UserSession.isGenderUnset) context.getString(R.string.auth_wechat_man) else context.getString(R.string.auth_wechat_woman)
        }
        intent?.apply {
            // A missing extra or a Gson failure leaves authIntent null, which skips all the status
            // handling below.
            authIntent = getStringExtra("intentJsonParam")?.run {
                try {
                    Gson().fromJson<AuthIntentEntity>(
                        this,
                        AuthIntentTypeToken().getType()
                    )
                } catch (e: Exception) {
                    null
                }
            }
        }
        authIntent?.run {
            // A non-empty gName other than "0" or "10027" is prefilled into the agent field and
            // locked. Those two values leave the field as it is.
            realNameAuth?.gName.takeIf { it.isNullOrEmpty().not() }?.also {
                if("0" != it && "10027" != it) {
                    findViewById<EditText>(R.id.etAgent)?.apply {
                        setText(it)
                        isEnabled = false
                    }
                }
            }
            // Example: gender set and bindStatus 1 shows the button. Gender unset or bindStatus 0
            // hides it, whatever the status below sets.
            val buttonVisible = !UserSession.isGenderUnset && bindStatus != 0
            ViewUtils.setVisibility(findViewById<Button>(R.id.btnSubmit), buttonVisible)
            // 按认证状态设置输入框和提交按钮
            when(realNameAuth?.curStatus) {
                // Statuses 0 and 1 fill the fields read-only and disable the submit button. They
                // differ only in the button text.
                0 -> {
                    setFieldState(findViewById<EditText>(R.id.etPhone), realNameAuth?.mobilePhone, false, R.color.black)
                    setFieldState(findViewById<EditText>(R.id.etName), realNameAuth?.nickName, false, R.color.black)
                    setFieldState(findViewById<EditText>(R.id.etCard), realNameAuth?.idCard, false, R.color.black)
                    findViewById<EditText>(R.id.etAgent)?.apply {
                        isEnabled = false
                    }
                    findViewById<Button>(R.id.btnSubmit)?.also {
                        it.text = it.context.getString(R.string.auth_status_check)
                        it.isEnabled = false
                    }
                }
                1 -> {
                    setFieldState(findViewById<EditText>(R.id.etPhone), realNameAuth?.mobilePhone, false, R.color.black)
                    setFieldState(findViewById<EditText>(R.id.etName), realNameAuth?.nickName, false, R.color.black)
                    setFieldState(findViewById<EditText>(R.id.etCard), realNameAuth?.idCard, false, R.color.black)
                    findViewById<EditText>(R.id.etAgent)?.apply {
                        isEnabled = false
                    }
                    findViewById<Button>(R.id.btnSubmit)?.also {
                        it.text = it.context.getString(R.string.auth_status_success)
                        it.isEnabled = false
                    }
                }
                // Statuses 2 and 3 make all fields editable and enable submission, with
                // auth_submit as the label when gender is unset and auth_face otherwise. Status 3
                // also colors the fields with auth_input. Any other or null status leaves the
                // fields untouched.
                2 -> {
                    setFieldState(findViewById<EditText>(R.id.etPhone), realNameAuth?.mobilePhone, true, R.color.black)
                    setFieldState(findViewById<EditText>(R.id.etName), realNameAuth?.nickName, true, R.color.black)
                    setFieldState(findViewById<EditText>(R.id.etCard), realNameAuth?.idCard, true, R.color.black)
                    findViewById<EditText>(R.id.etAgent)?.apply {
                        isEnabled = true
                    }
                    findViewById<Button>(R.id.btnSubmit)?.also {
                        it.isEnabled = true
                        it.text = if(UserSession.isGenderUnset) it.context.getString(R.string.auth_submit) else it.context.getString(R.string.auth_face)
                    }
                }
                3 -> {
                    setFieldState(findViewById<EditText>(R.id.etPhone), realNameAuth?.mobilePhone, true, R.color.auth_input)
                    setFieldState(findViewById<EditText>(R.id.etName), realNameAuth?.nickName, true, R.color.auth_input)
                    setFieldState(findViewById<EditText>(R.id.etCard), realNameAuth?.idCard, true, R.color.auth_input)
                    findViewById<EditText>(R.id.etAgent)?.apply {
                        isEnabled = true
                    }
                    findViewById<Button>(R.id.btnSubmit)?.also {
                        it.isEnabled = true
                        it.text = if(UserSession.isGenderUnset) it.context.getString(R.string.auth_submit) else it.context.getString(R.string.auth_face)
                    }
                }
            }
        }
    }

    /**
     * Sets text, editability and color in one step. The color is resolved through the application
     * context rather than the activity.
     */
    private fun setFieldState(editText: EditText, content:String?, enabled:Boolean, colorRes:Int) {
        editText?.apply {
            setText(content)
            isEnabled = enabled
            setTextColor(ContextCompat.getColor(AppGlobals.appContext, colorRes))
        }
    }
}
