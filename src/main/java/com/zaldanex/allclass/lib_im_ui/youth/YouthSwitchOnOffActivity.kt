/*
 * Checks a phone number with an SMS code before switching youth mode. A get-code click locks the
 * inputs and asks the view model for a code. Its reply arrives through httpResult and either
 * starts a 60-second countdown on the button or unlocks the inputs. A confirm click checks both
 * fields and asks for the opposite of the current switch status. The reply arrives through
 * selectedSex: 0 routes a done action and closes the screen, and any other value restarts the app
 * after three seconds. The countdown subscription is kept in timerDisposable, replaced on each
 * success and disposed in onDestroy.
 */
package com.zaldanex.allclass.lib_im_ui.youth

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.github.fastshape.MyEditText
import com.github.fastshape.MyTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.RouteHandler
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.account.AccountViewModel
import com.zaldanex.allclass.lib_im_ui.bean.TeenagerInrentEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class YouthSwitchOnOffActivity : BaseActivity() {
    var viewModel: AccountViewModel? = null
    var timerDisposable: Disposable? = null
    /**
     * Used both as the countdown's emission count and to work out the seconds left shown on the
     * button.
     */
    private val countdownSeconds = 60L

    /**
     * Defaults to 1. It is replaced by the status field when the intent extra parses to a non-null
     * bean.
     */
    var mode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_youth_switch_on_off)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.youth_switch_title))
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        // Uses AccountViewModel's own factory. The view model must exist before the observers
        // below are registered.
        viewModel = ViewModelProvider(
            this,
            AccountViewModel.ViewModeFactory()
        )[AccountViewModel::class.java]
        val intent = intent
        if (intent != null) {
            intent.getStringExtra("intentJsonParam")?.let {
                try {
                    val bean = Gson().fromJson<TeenagerInrentEntity>(
                        it, object : TypeToken<TeenagerInrentEntity>() {}.type
                    )
                    if (bean != null) {
                        mode = bean.status
                    }
                } catch (e: Exception) {
                }
            }
        }
        // httpResult reports the SMS-code request and selectedSex reports the switch attempt. Both
        // are observed with this activity as owner.
        viewModel?.httpResult?.observe(this, Observer {
            onCodeResult(it)
        })

        viewModel?.selectedSex?.observe(this, Observer {
            onSwitchResult(it)
        })
        findViewById<MyTextView>(R.id.tvGetCode).setOnClickListener {
            onGetCodeClick(it)
        }
        findViewById<MyTextView>(R.id.tvSure).setOnClickListener {
            onSureClick(it)
        }
    }

    private fun onGetCodeClick(v: View) {
        // Blank input becomes null after trimming, so flag is false and the input prompt is shown
        // instead of a request.
        val phoneNumber = findViewById<MyEditText>(R.id.etPhoneNum).text.toString().trim().takeIf {
            it.isNotEmpty()
        }
        var flag: Boolean = phoneNumber != null
        phoneNumber?.let {
            // Both controls stay disabled until onCodeResult handles the reply. On success only
            // the code button comes back, when the countdown ends, and the phone field stays
            // locked.
            findViewById<EditText>(R.id.etPhoneNum)?.isEnabled = false
            v.isEnabled = false
            viewModel?.loginByPhone(it, "bind")
        }
        if (!flag) {
            ToastUtils.showToast(getString(R.string.phone_login_input_num))
        }
    }

    private fun onCodeResult(result: HttpResult<*>?) {
        result ?: return
        when (result.ret_code) {
            0 ->
                run {
                    // Disposes any running countdown first, so two timers never write to the same
                    // label.
                    timerDisposable?.takeIf {
                        !it.isDisposed
                    }?.dispose()
                    // Emits 0 through 59, the first at once and then one per second. The label
                    // goes from "60 s" at tick 0 down to "1 s" at tick 59, then doOnComplete
                    // restores the button.
                    timerDisposable = Flowable.intervalRange(
                        0,
                        countdownSeconds,
                        0,
                        1,
                        TimeUnit.SECONDS
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .onBackpressureDrop()
                        .doOnComplete {
                            // Returns early if the view can no longer be found, so completion does
                            // nothing to the UI.
                            val tvGetCode = findViewById<MyTextView>(R.id.tvGetCode) ?: return@doOnComplete

                            tvGetCode.isEnabled = true
                            tvGetCode.setTextColor(
                                ContextCompat.getColor(
                                    AppGlobals.appContext,
                                    R.color.phone_login_FF9000
                                )
                            )
                            tvGetCode.text = tvGetCode.context.getString(R.string.phone_login_get_code)
                        }
                        .subscribe {
                            val tvGetCode = findViewById<MyTextView>(R.id.tvGetCode) ?: return@subscribe
                            tvGetCode.setTextColor(
                                ContextCompat.getColor(
                                    AppGlobals.appContext,
                                    R.color.phone_login_AAAAAA
                                )
                            )

                            // The remaining time is countdownSeconds minus the tick. For example,
                            // tick 15 gives 60 − 15 = 45 and shows "45 s".
                            tvGetCode.text = tvGetCode.context.getString(R.string.phone_login_remain) + "  " + (countdownSeconds - it.toInt()) + " s"
                        }
                }
            else ->
                run {
                    // On failure the code button is re-enabled and the server's ret_msg is shown.
                    // The phone field is re-enabled so the number can be corrected.
                    findViewById<MyTextView>(R.id.tvGetCode)?.isEnabled = true
                    findViewById<EditText>(R.id.etPhoneNum)?.isEnabled = true
                    ToastUtils.showToast(result.ret_msg)
                }
        }
    }

    private fun onSureClick(v: View) {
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

        // Asks for the opposite state: status 0 requests 1, and any other status requests 0. The
        // fields are read again here, which gives the same trimmed values as the checks above.
        viewModel?.verifyAndSetSex(
            findViewById<MyEditText>(R.id.etPhoneNum).text.toString().trim(),
            findViewById<MyEditText>(R.id.etCode).text.toString().trim(),
            if (UserSession.youthSwitchStatus == 0) 1 else 0
        )
    }

    private fun onSwitchResult(it: Int?) {
        // Only 0 counts as success. Null or any other value takes the restart branch.
        when (it) {
            0 -> {
                val id = ActionIds.actionYouthSwitchDone()
                val entity = ActionEntity()
                entity.id = id
                val parser: RouteHandler? = AppGlobals.routeParser
                parser!!.parserRouteAction(this@YouthSwitchOnOffActivity, entity)
                finish()
            }
            else -> {
                ToastUtils.showToast(getString(R.string.restart_app))
                // Waits three seconds on a background timer, then calls restartApp on the main
                // thread. This leaves time for the toast to be read.
                Observable.just(1).delay(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    restartApp(it)
                }
            }
        }
    }

    private fun restartApp(integer: Int?) {
        //获取启动包名的intent启动器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            if (launchIntent != null) {
                // CLEAR_TOP is added to the app's launch intent, which is then started just before
                // the process exits.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(launchIntent)
                val runtime = Runtime.getRuntime()
                // Ends the current process right after the launch request, so the app comes back
                // as a fresh process. If no launch intent exists, nothing happens and the app
                // keeps running.
                runtime.exit(0)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so no ticks or completion run against a destroyed activity.
        timerDisposable?.dispose()
    }

    fun onEmpty() {

    }
}
