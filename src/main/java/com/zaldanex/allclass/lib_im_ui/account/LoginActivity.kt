/*
 * Shows the login screen and routes the user onward once a login succeeds. onCreate checks the
 * launch extra for a notice to forward or a message to show in a dialog, then builds the clickable
 * agreement text. bindTitleViews sets up the view model, the passport result stream and the login
 * buttons. Phone and WeChat login both need the agreement box ticked. A WeChat auth result
 * arriving over RxBus goes to AccountViewModel, whose loginUser feeds handleLoginResult, which
 * picks the next screen from the user's flags and usually closes this one.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.utils.CommonUtils
import com.zaldanex.allclass.lib_basecore.view.ScrollFrameLayout
import com.zaldanex.allclass.lib_common.AppConstants
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.network.DomainManager
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AuthIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.NoticeEntity
import com.zaldanex.allclass.lib_im_ui.utils.WatchManHelper
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.beans.PassportActionResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class LoginActivity : BaseActivity() {

    /**
     * Holds the environment dialog built in showEnvSwitchDialog; it is replaced each time the logo
     * is long-pressed.
     */
    private var optionSelectDialog: OptionSelectDialog? = null

    /**
     * Assigned in bindTitleViews; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var accountViewModel: AccountViewModel

    override fun bindTitleViews() {
        super.bindTitleViews()
        // ViewModelProvider returns the same AccountViewModel for this activity across
        // configuration changes, creating it through the factory only the first time.
        accountViewModel = ViewModelProvider(
            this,
            AccountViewModel.ViewModeFactory()
        )[AccountViewModel::class.java]
        OneKeyLoginManager.initLoginProvider(this@LoginActivity)
        // If disposables is null, the safe call skips the whole add, including the RxBus.observe
        // argument, so no passport results are received.
        accountViewModel.disposables?.add(
            RxBus.observe(PassportActionResult::class) {
                // Only action 2 is handled. A success logs in only for channel 5 with non-null
                // wxAuthInfo, and other channels are ignored. A failure shows errorMsg unless it
                // is null or empty.
                if (it.action == 2) {
                    if (it.code == 0) {
                        if (it.channel == 5) {
                            it.wxAuthInfo?.run {
                                accountViewModel.loginWithWeChat(this)
                            }
                        }
                    } else {
                        if (!it.errorMsg.isNullOrEmpty()) {
                            ToastUtils.showToast(it.errorMsg)
                        }
                    }
                }
            }
        )
        // Every emitted login user is routed by handleLoginResult; a null emission does nothing
        // there.
        accountViewModel.loginUser.observe(this) { entity ->
            handleLoginResult(this@LoginActivity, entity)
        }

        // Returning true consumes the long press so no click is delivered after it.
        findViewById<SimpleDraweeView>(R.id.tv_login_logo).setOnLongClickListener {
            showEnvSwitchDialog()
            true
        }
        findViewById<ImageView>(R.id.ivphonelogin).setOnClickListener {
            // When the box is unticked, the check shows its toast and the tap does nothing else.
            if (isAgreementChecked()) {
                startPhoneLogin()
            }
        }
        findViewById<ImageView>(R.id.ivwechatlogin).setOnClickListener {
            if (isAgreementChecked()) {
                // The outcome is not returned here; it arrives through the PassportActionResult
                // subscription above.
                PassportSDK.instance.wechatLogin(this@LoginActivity)
            }
        }
    }

    /**
     * Shows the agreement toast when the box is unticked, then returns its state; the CheckBox is
     * looked up again on each call.
     */
    private fun isAgreementChecked(): Boolean {
        if (!findViewById<CheckBox>(R.id.tv_rule).isChecked) {
            ToastUtils.showToast(getString(R.string.agree_agreement))
        }
        return findViewById<CheckBox>(R.id.tv_rule).isChecked
    }

    /**
     * mType "terms" or "privacy" selects the URL opened on click; any other value leaves url null,
     * so the click does nothing.
     */
    inner class AgreementSpan(
        var mContext: Context,
        var mType: String
    ) : ClickableSpan() {

        override fun onClick(widget: View) {
            var url: String? = null
            when (mType) {
                "terms" -> {
                    url = AppGlobals.skinHelper.userAgreementUrl()
                }
                "privacy" -> {
                    url = AppGlobals.skinHelper.getPrivacyUrl()
                }
            }
            url?.run {
                val context = mContext
                val webAction = ActionEntity().apply {
                    id = ActionIds.webActivityId()
                }
                // the web intent is created through its no-arg constructor, which may be private
                val clz = WebIntent::class.java
                val declaredConstructor = clz.getDeclaredConstructor()
                declaredConstructor.isAccessible = true
                // param and the cast both refer to the same object, so the url set next is what
                // the routed web action carries.
                val webIntent = declaredConstructor.newInstance() as Any
                webAction.param = webIntent
                (webIntent as WebIntent).url = this
                // The !! throws a NullPointerException if AppGlobals.routeParser has not been set.
                AppGlobals.routeParser!!.parserRouteAction(context, webAction)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            // super keeps the span's default link styling, then the underline is switched off.
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    /**
     * Turns the two link phrases inside the agreement string into clickable, coloured spans;
     * nothing changes on the CheckBox when the agreement string is empty.
     */
    private fun setupAgreementText() {
        val agreement = resources.getString(R.string.login_rule_link)
        var user = resources.getString(R.string.login_rule_link_user)
        var privacy = resources.getString(R.string.login_rule_link_privacy)
        if (agreement.isNotEmpty()) {
            val builder = SpannableStringBuilder(agreement)
            if (user.isNotEmpty()) {
                // Example: agreement "Read Terms and Privacy" with user "Terms" gives start 5 and
                // end 10. indexOf returns -1 when the phrase is absent, and the span is set only
                // if CommonUtils.isValidRange accepts the bounds.
                val start = agreement.indexOf(user)
                val end = start + user.length
                if (CommonUtils.isValidRange(builder.length, start, end)) {
                    builder.setSpan(AgreementSpan(this@LoginActivity, "terms"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The extra ForegroundColorSpan gives the link text R.color.cl_ffffff,
                    // separate from the rest of the text.
                    builder.setSpan(ForegroundColorSpan(resources.getColor(R.color.cl_ffffff)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            if (privacy.isNotEmpty()) {
                val start = agreement.indexOf(privacy)
                val end = start + privacy.length
                if (CommonUtils.isValidRange(builder.length, start, end)) {
                    builder.setSpan(AgreementSpan(this@LoginActivity, "privacy"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.setSpan(ForegroundColorSpan(resources.getColor(R.color.cl_ffffff)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            val tvRule = findViewById<CheckBox>(R.id.tv_rule)
            if (tvRule != null) {
                // LinkMovementMethod is what lets the ClickableSpans receive taps; the non-link
                // text uses cl_FFFFFF_60.
                tvRule.movementMethod = LinkMovementMethod.getInstance()
                tvRule.setTextColor(ContextCompat.getColor(tvRule.context, R.color.cl_FFFFFF_60))
                tvRule.text = builder
            }
        }
    }

    /**
     * Opens the phone login screen and finishes this one so Back does not return here.
     */
    private fun startPhoneLogin() {
        val loginAction = ActionEntity().apply {
            id = ActionIds.phoneLoginId()
        }
        AppGlobals.routeParser!!.parserRouteAction(this, loginAction)
        finish()
    }

    /**
     * Builds four environment options, labelling the one equal to DomainManager.env as current;
     * each option calls switchEnvironment with its value.
     */
    private fun showEnvSwitchDialog() {
        // No dialog appears when buildEnv equals retryLimit, the value the fourth option switches
        // to.
        if (AppConstants.buildEnv == AppConstants.retryLimit) return
        val currentEnv = DomainManager.env
        val list = arrayListOf<OptionSelectEntity>(
            OptionSelectEntity((if (currentEnv == AppConstants.mode) "测试环境【当前正在使用】" else "测试环境")) {
                switchEnvironment(AppConstants.mode)
            },
            OptionSelectEntity((if (currentEnv == AppConstants.pageSize) "开发环境【当前正在使用】" else "开发环境")) {
                switchEnvironment(AppConstants.pageSize)
            },
            OptionSelectEntity((if (currentEnv == AppConstants.loadStrategy) "预发布环境【当前正在使用】" else "预发布环境")) {
                switchEnvironment(AppConstants.loadStrategy)
            },
            OptionSelectEntity((if (currentEnv == AppConstants.retryLimit) "生产环境【当前正在使用】" else "生产环境")) {
                switchEnvironment(AppConstants.retryLimit)
            },
        )

        optionSelectDialog = OptionSelectDialog.OptionSelectDialogBuilder()
            .withOptionList(list).build()
        optionSelectDialog?.show(supportFragmentManager, OptionSelectDialog::class.java.name)
    }

    /**
     * Choosing the environment already in use does nothing. Otherwise the config is re-initialised
     * and the app restarts after 3 seconds on the main thread.
     */
    private fun switchEnvironment(env: Int) {
        if (env == DomainManager.env) return
        DomainManager.initConfig(env)
        ToastUtils.showToast("restart app...")
        // The returned Disposable is not kept, so once scheduled the restart is not cancelled by
        // anything here.
        Observable.just(1)
            .delay(3, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { this.restartApp() }
    }

    private fun restartApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            // With no launch intent nothing happens. Otherwise the launch activity is started and
            // the current process ends with exit code 0.
            val intent = packageManager.getLaunchIntentForPackage(packageName)
            intent?.let {
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(it)
                Runtime.getRuntime().exit(0)
            }
        }
    }

    /**
     * Routes to the main page with an AuthIntentEntity carrying the user's realNameAuth; called
     * from handleLoginResult when realnameStatus is 0.
     */
    private fun navigateRealNameAuth(entity: LoginUserEntity) {
        val action = ActionEntity().apply {
            id = ActionIds.mainPageId()
        }
        val clz = AuthIntentEntity::class.java
        val declaredConstructor = clz.getDeclaredConstructor()
        declaredConstructor.isAccessible = true
        val authIntent = declaredConstructor.newInstance() as Any
        action.param = authIntent
        (authIntent as AuthIntentEntity).realNameAuth = entity.realNameAuth
        AppGlobals.routeParser!!.parserRouteAction(this@LoginActivity, action)
    }

    override fun isStatusBarTransparent(): Boolean {
        return true
    }

    override fun isTitleVisible(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout comes from the skin helper, so every id looked up below must exist in it.
        setContentView(AppGlobals.skinHelper.getContentView())
        // Each view receives true for its own condition. loginBgCanScroll 0 selects the static
        // background and 1 the scrolling one. The WeChat button follows oneKeyLoginMetod == 0.
        findViewById<ImageView>(R.id.ivBgStatic).setVisibility(AppInitializer.loadAppInitEntity().loginBgCanScroll == 0)
        findViewById<ImageView>(R.id.ivwechatlogin).setVisibility(AppInitializer.loadAppInitEntity().oneKeyLoginMetod == 0)
        findViewById<ScrollFrameLayout>(R.id.scrollbg_login_layout).setVisibility(AppInitializer.loadAppInitEntity().loginBgCanScroll == 1)
        WatchManHelper.initWatchMan()
        // The same extra is read twice: first as NoticeEntity JSON here, then as a plain JSON
        // string if no notice results.
        val notifyData = intent?.getStringExtra("intentJsonParam")
        var notifyEntity: NoticeEntity? = null
        if (notifyData != null) {
            try {
                // Malformed JSON is caught and treated as no notice.
                notifyEntity = Gson().fromJson(notifyData, object : TypeToken<NoticeEntity>() {}.type)
            } catch (e: Exception) {
                notifyEntity = null
            }
        }
        // A notice with type 0 counts as no notice.
        if (notifyEntity == null || notifyEntity?.type == 0) notifyEntity = null
        if (notifyEntity != null) {
            val context: Context? = AppGlobals.appContext
            // Type 1 routes to the image notice and any other non-zero type to the text notice. If
            // appContext is null nothing is routed, but the return still skips setupAgreementText.
            val actionId = if (notifyEntity?.type == 1) ActionIds.imageNoticeId() else ActionIds.textNoticeId()
            val noticeAction = ActionEntity().apply {
                id = actionId
                param = notifyEntity
            }
            context?.run {
                AppGlobals.routeParser!!.parserRouteAction(this, noticeAction)
            }
            return
        } else {
            val pushMsg = intent?.getStringExtra("intentJsonParam")
            var msg: String? = null
            if (pushMsg != null) {
                try {
                    msg = Gson().fromJson(pushMsg, object : TypeToken<String>() {}.type)
                } catch (e: Exception) {
                    msg = null
                }
            }
            // An empty string is treated like a missing message, so no dialog is shown.
            if (msg.isNullOrEmpty()) msg = null
            if (msg != null) {
                // The cancel button opens a customer-service web page; the confirm action has an
                // empty body.
                CommonAlertDialog.Builder()
                    .withTitle(getString(R.string.login_illegal_notice))
                    .withContent(msg)
                    .withGravity(Gravity.CENTER)
                    .withCancelAction(getString(R.string.chat_layout_dialog_contact_service)) {
                        val kf = ActionEntity().apply {
                            id = ActionIds.webActivityId()
                        }
                        val clz = WebIntent::class.java
                        val declaredConstructor = clz.getDeclaredConstructor()
                        declaredConstructor.isAccessible = true
                        val webIntent = declaredConstructor.newInstance() as Any
                        kf.param = webIntent
                        (webIntent as WebIntent).apply {
                            // The current UserSession.userId is passed as a query parameter, and
                            // the page opens without a title.
                            url = "https://service.example/main/kfchat?uid=${UserSession.userId}"
                            showTitle = false
                            page = "vip"
                        }
                        AppGlobals.routeParser!!.parserRouteAction(this@LoginActivity, kf)
                    }
                    .withConfirmAction(getString(R.string.sure_i_known), fun() {
                    })
                    .build()
                    .show(supportFragmentManager, CommonAlertDialog::class.java.name)
            }
        }
        // Reached only when no notice was routed above.
        setupAgreementText()
    }

    companion object {
        /**
         * Picks the next screen in a fixed order: the youth screen, then gender editing, then the
         * main page, then the real-name and profile checks. Example: a user who passes the first
         * two checks with realnameStatus 1 goes to the main page whatever userInfoComplete is.
         */
        private fun handleLoginResult(activity: LoginActivity, entity: LoginUserEntity?) {
            entity?.apply {
                if (UserSession.isGenderUnset && this.youthSwitchStatus == 1) {
                    val loginAction = ActionEntity().apply {
                        id = ActionIds.youthId()
                    }
                    AppGlobals.routeParser!!.parserRouteAction(activity, loginAction)
                    // apply is inline, so this return leaves handleLoginResult and skips
                    // activity.finish, leaving the login screen in the back stack.
                    return
                } else if (UserSession.isNotBinaryFlag(gender)) {
                    val genderSetupAction = ActionEntity().apply {
                        id = ActionIds.sexEditId()
                    }
                    AppGlobals.routeParser!!.parserRouteAction(activity, genderSetupAction)
                } else if (realnameStatus == 1 || UserSession.isZeroValue(gender)) {
                    val homeAction = ActionEntity().apply {
                        id = ActionIds.mainPageId()
                    }
                    AppGlobals.routeParser!!.parserRouteAction(activity, homeAction)
                } else {
                    if (realnameStatus == 0) {
                        if (realNameAuth == null) {
                            // A missing realNameAuth shows login_error and returns without
                            // finishing, so the user stays on the login screen.
                            ToastUtils.showToastRes(R.string.login_error)
                            return
                        } else {
                            activity.navigateRealNameAuth(this)
                        }
                    } else if (userInfoComplete == 0) {
                        // 没有完善个人信息
                        val step2Action = ActionEntity().apply {
                            // Reached when realnameStatus is neither 0 nor 1 and userInfoComplete
                            // is 0.
                            id = ActionIds.regInfoEditId()
                        }
                        AppGlobals.routeParser!!.parserRouteAction(activity, step2Action)
                    } else {
                        val mainAction = ActionEntity().apply {
                            id = ActionIds.mainPageId()
                        }
                        AppGlobals.routeParser!!.parserRouteAction(activity, mainAction)
                    }
                }
                // Runs for every branch except the youth route and the missing-realNameAuth error.
                activity.finish()
            }
        }
    }
}
