/*
 * Runs a phone-number one-key login through the auth SDK's PhoneNumberAuthHelper. Constructing the
 * manager creates the helper with a token listener, registers a custom layout, an extra TextView
 * and the page style, and then asks for a login token. A success result with code "600000" posts
 * the token on RxBus as a UIOneKeyLoginEvent. The custom layout wires up the WeChat button and a
 * long-press environment picker. It also adds a window-attach hook that finds the page's agreement
 * CheckBox and keeps it weakly for isAgreementBoxChecked. Picking another environment reconfigures
 * DomainManager and restarts the app after three seconds.
 */
package com.zaldanex.allclass.lib_thirdparty.onekey

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils2
import com.zaldanex.allclass.lib_common.AppConstants
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.event.UIOneKeyLoginEvent
import com.zaldanex.allclass.lib_common.network.DomainManager
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.views.BottomPopupWindow
import com.zaldanex.allclass.lib_common.views.OptionSelectPopup
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.R
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable

import java.lang.ref.WeakReference
import java.util.Stack
import java.util.concurrent.TimeUnit

/**
 * activityRef is held weakly, so the manager does not keep the host Activity alive. A null ref or
 * a collected referent makes every activity-dependent step (picker, restart, window hook) silently
 * do nothing.
 */
class OneKeyLoginManager (var activityRef: WeakReference<Activity>?) {

    /**
     * Stays null until onWindowAttached finds a CheckBox. While it is null, isAgreementBoxChecked
     * treats the agreement as accepted.
     */
    private var checkBoxRef: WeakReference<CheckBox>? = null

    //预取号超时时间
    val TIMEOUT = 5000

    //新环境监测常量
    val ENV_CHECK_TYPE = 2

    /**
     * The environment picker popup created by showEnvPicker; dismissDialog closes it and sets it
     * back to null.
     */
    var dialog: BottomPopupWindow? = null

    /**
     * Built in initAuthHelper and handed to the helper twice: through getInstance and again
     * through setAuthListener.
     */
    var tokenListener: TokenResultListener? = null

    /**
     * Null until initAuthHelper runs from init. Every use goes through ?., so any call made while
     * it is null has no effect.
     */
    var authHelper: PhoneNumberAuthHelper? = null

    /**
     * Relaunches the app's own launch intent with FLAG_ACTIVITY_CLEAR_TOP and then ends the
     * process; the argument is not read. If the activity is gone or no launch intent exists,
     * nothing happens and the process keeps running with the new DomainManager config.
     */
    private fun restartApp(aLong: Int?) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.CUPCAKE) {
            val activity: Activity? = activityRef?.get()
            if (activity!=null) {
                val intent: Intent? = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
                if (intent!=null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    activity.startActivity(intent)
                    // Exiting right after startActivity keeps this process from going on with
                    // state that was built for the previous environment.
                    Runtime.getRuntime().exit(0)
                }
            }
        }
    }

    /**
     * Picking the environment already in use returns early, so there is no toast and no restart.
     * Otherwise initConfig runs first, then a toast, then a restart three seconds later. For
     * example, if env is AppConstants.mode and the picker chooses AppConstants.pageSize,
     * initConfig(pageSize) runs and the restart follows after the delay.
     */
    private fun switchEnvironment(env: Int) {
        if (env == DomainManager.env){
            return
        }
        DomainManager.initConfig(env)
        ToastUtils.showToast("restart app...")
        // just(1) emits a single value, and delay moves it off the calling thread for three
        // seconds. observeOn then brings it back to the main thread before restartApp starts the
        // activity.
        Observable.just(1).delay(3,TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe{ aLong->
            restartApp(aLong)
        }
    }

    /**
     * Returns false only when a live CheckBox is unchecked, and in that case it also shows the
     * td_agree_agreement toast. A null ref or a collected box counts as checked.
     */
    private fun isAgreementBoxChecked(): Boolean {
        val checked =if(checkBoxRef==null){
            true
        }else{
            checkBoxRef?.get()?.isChecked?:true
        }
        if(!checked){
            ToastUtils.showToastRes(R.string.td_agree_agreement)
        }
        return checked
    }

    /**
     * Height in dp of the switch-account TextView; styleSwitchAccountText converts it to pixels
     * with DensityUtils.dp2px.
     */
    val textHeightDp: Float = 50F

    /**
     * Builds the TextView from the application context and styles it before registration. The
     * orientation is sensor portrait, except on exactly API 26, where SCREEN_ORIENTATION_BEHIND
     * takes the orientation of the activity underneath.
     */
    private fun configureAuthUi() {
        val tv = TextView(AppGlobals.appContext)
        styleSwitchAccountText(tv)
        var screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) { // Android 8.0
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND
        }



        // The whole configuration sits inside authHelper?.apply, so none of it runs while the
        // helper is null.
        authHelper?.apply {
            removeAuthRegisterViewConfig()
            // Old custom view and XML configs are removed before new ones are added, so calling
            // this again replaces the registrations instead of stacking them.
            removeAuthRegisterXmlConfig()


            // 添加自定义控件
            addAuthRegistViewConfig(
                "switch_acc_tv", AuthRegisterViewConfig.Builder()
                    .setView(tv)
                    .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                    .setCustomInterface { context ->
                        switchAccount(context)
                    }
                    .build()
            )

            // 添加自定义布局
            addAuthRegisterXmlConfig(
                AuthRegisterXmlConfig.Builder()
                    .setLayout(R.layout.content_one_key_login, object : AbstractPnsViewDelegate() {
                        // Runs when the SDK inflates content_one_key_login. Each unqualified
                        // findViewById here is the delegate's lookup inside that layout.
                        override fun onViewCreated(contentView: View?) {
                            // A loginBgCanScroll of 0 shows the static iv_bg_layout; any other
                            // value shows scrollbg_layout. Exactly one of the two is visible.
                            if (AppInitializer.loadAppInitEntity().loginBgCanScroll == 0) {
                                findViewById(R.id.iv_bg_layout).setVisibility(true)
                                findViewById(R.id.scrollbg_layout).setVisibility(false)
                            } else {
                                findViewById(R.id.iv_bg_layout).setVisibility(false)
                                findViewById(R.id.scrollbg_layout).setVisibility(true)
                            }
                            // WeChat login first passes through the agreement check. With a live
                            // unchecked box, the user only sees the toast and login is not
                            // started.
                            findViewById(R.id.tv_wechat).setOnClickListener {
                                if (!isAgreementBoxChecked()) {
                                    return@setOnClickListener
                                }
                                PassportSDK.instance.wechatLogin(AppGlobals.appContext)
                            }

                            // 长按授权页根布局弹出环境切换
                            contentView?.let{it.rootView?.setOnLongClickListener { view ->
                                showEnvPicker(view)
                                // Returning true consumes the long press so it does not also go on
                                // as a click.
                                true
                            }}

                            // If the activity is already gone, no attach hook is registered and
                            // checkBoxRef keeps whatever it held before.
                            activityRef?.get()?.let { activity ->
                                val contentViews: FrameLayout? =
                                    activity.findViewById(android.R.id.content)
                                contentViews?.let { frameLayout ->
                                    frameLayout.viewTreeObserver.addOnWindowAttachListener(object : ViewTreeObserver.OnWindowAttachListener {
                                        override fun onWindowAttached() {
                                            // The window and status-bar styles are applied on
                                            // attach, when the page's window exists; the
                                            // status-bar step is limited to API 21 and above.
                                            ScreenUtils2.applyWindowStyle(activityRef?.get())
                                            if (android.os.Build.VERSION.SDK_INT
                                                >= android.os.Build.VERSION_CODES.LOLLIPOP
                                            ) {
                                                ScreenUtils2.applyStatusBarStyle(activityRef?.get())
                                            }

                                            // 在授权页最后一个子布局中查找协议勾选框
                                            frameLayout.let {
                                                // The cast is unchecked: the first child of the
                                                // content frame must be a ViewGroup, or this line
                                                // throws.
                                                val viewGroup1 = frameLayout.getChildAt(0) as ViewGroup
                                                if (viewGroup1.childCount > 0) {
                                                    // The old referent is cleared before the search. If
                                                    // no new box is found, checkBoxRef stays non-null
                                                    // but get() returns null, which
                                                    // isAgreementBoxChecked treats as checked.
                                                    checkBoxRef?.clear()
                                                    // Only the last child of that ViewGroup is searched,
                                                    // since that is where this lookup expects the
                                                    // agreement row to be.
                                                    val childAt = viewGroup1.getChildAt(viewGroup1.childCount - 1)
                                                    var checkBox: CheckBox? =
                                                        findCheckBoxIn(childAt as? ViewGroup)
                                                    if (checkBox != null) {
                                                        checkBoxRef = WeakReference(checkBox)
                                                    }
                                                }
                                            }
                                        }

                                        // Nothing needs undoing on detach because the CheckBox is
                                        // only weakly referenced.
                                        override fun onWindowDetached() {}
                                    })
                                }
                            }
                        }
                    }).build()
            )

            // 一键登录UI样式配置
            setAuthUIConfig(
                AuthUIConfig.Builder() //运营商协议内容配置
                    .setAppPrivacyOne(AppGlobals.appContext.getString(R.string.onekey_login_privacy), AppGlobals.skinHelper.getPrivacyUrl())
                    .setAppPrivacyColor(
                        ContextCompat.getColor(AppGlobals.appContext, R.color.onekey_login_AAAAAA),
                        ContextCompat.getColor(AppGlobals.appContext, R.color.onekey_login_FF5B5B)
                    ).setPrivacyTextSize(12)
                    .setPrivacyBefore(AppGlobals.appContext.getString(R.string.onekey_login_agree_privacy))
                    .setPrivacyEnd(AppGlobals.appContext.getString(R.string.onekey_login_agree_selfphone))

                    // 导航栏(标题栏)相关配置
                    .setNavColor(Color.TRANSPARENT) //导航栏颜色
                    .setWebNavColor(Color.WHITE) // 协议详情页导航栏颜色
                    .setNavReturnImgPath("back") //导航返回图标
                    .setNavHidden(true) //导航栏隐藏
                    .setNavReturnHidden(true) // 导航返回按钮隐藏

                    // checkbox相关配置
                    .setUncheckedImgPath("ic_login_im_uncheck_icon")
                    .setCheckedImgPath("ic_login_im_check_icon")
                    .setCheckboxHidden(false) // 显示勾选框
                    .setPrivacyState(false) // 默认不勾选
                    //默认提示
                    .setLogBtnToastHidden(false)

                    // 沉浸式状态栏相关配置
                    .setStatusBarColor(Color.BLACK)
                    .setStatusBarHidden(false)
                    .setStatusBarUIFlag(1)
                    .setLightColor(false)

                    //进入转场动画
                    .setAuthPageActIn("in_activity", "out_activity")
                    //退出转场动画
                    .setAuthPageActOut("in_activity", "out_activity")

                    // 设置运营商协议开头和结尾的标记符
                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")

                    // 授权页logo相关设置
                    .setLogoImgPath(AppGlobals.skinHelper.getLogoPath())
                    .setLogoOffsetY(20)
                    .setLogoWidth(86)
                    .setLogoHeight(86)

                    // 手机掩码相关配置
                    .setNumberColor(Color.WHITE)
                    .setNumberSize(23)
                    .setNumFieldOffsetY(140)
                    .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                    //一键登录按钮
                    .setLogBtnText(AppGlobals.appContext.getString(R.string.onekey_login_selfphone_login))
                    .setLogBtnTextColor(Color.WHITE)//登录按钮文字颜色
                    .setLogBtnTextSize(16)
                    .setLogBtnWidth(288)//登录按钮宽度
                    .setLogBtnHeight(50)
                    .setLogBtnBackgroundPath("ic_auth_logineee_icon")//登录按钮背景
                    .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)

                    //隐藏默认切换账号按钮
                    .setSwitchAccHidden(true)
                    .setSloganHidden(true)
                    .setPrivacyOffsetY_B(50)
                    //授权页显示模式
                    .setScreenOrientation(screenOrientation)
                    .create()
            )
        }
    }

    /**
     * Closes the SDK page first, then routes the current activity to the ActionIds.phoneLoginId()
     * action. With no current activity, the page still closes but nothing is routed. The !! makes
     * a null routeParser throw.
     */
    private fun switchAccount(context: Context) {
        authHelper?.quitLoginPage()
        val activity = AppGlobals.getCurrentActivity()
        val selfphone_register = ActionIds.phoneLoginId()
        val actionEntity = ActionEntity()
        actionEntity.id = selfphone_register
        activity?.apply {
            AppGlobals.routeParser!!.parserRouteAction(this, actionEntity)
        }
    }


    /**
     * Depth-first search with an explicit Stack that stops at the first CheckBox it meets.
     * Children are pushed in index order, so the highest index is popped first. For a group with
     * children [A, B], B's subtree is searched before A. Null input returns null.
     */
    private fun findCheckBoxIn(v: View?): CheckBox? {
        if (v == null) return null
        val stack = Stack<View>()
        stack.push(v)
        var checkBox: CheckBox? = null
        while (!stack.isEmpty() && checkBox == null) {
            val view = stack.pop()
            if (view is CheckBox) {
                checkBox = view
            } else if (view is ViewGroup) {
                val groupView = view
                var i = 0
                val groupChildCount = groupView.childCount
                while (i < groupChildCount) {
                    stack.push(groupView.getChildAt(i))
                    i++
                }
            }
        }
        return checkBox
    }


    // 设置切换到其它登录方式控件属性
    private fun styleSwitchAccountText(tv:TextView?) {
        // Width is WRAP_CONTENT and height is textHeightDp (50 dp). The view is centred
        // horizontally with a 330 dp top margin inside the body root view it is registered into.
        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(
                AppGlobals.appContext, textHeightDp
            )
        )
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        params.setMargins(0, DensityUtils.dp2px(AppGlobals.appContext,330F), 0, 0)
        // With a null tv the params are built but never applied.
        tv?.apply {
                text = AppGlobals.appContext.getString(R.string.login_other_phone)
                setTextColor(ContextCompat.getColor(AppGlobals.appContext, R.color.login_other_FFFFFFFF))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                layoutParams = params
            }
    }


    /**
     * 自定义授权页面方式调用
     */
    private fun startTokenLogin() {
        // The UI config is registered before getLoginToken, so the page that call opens uses it.
        // TIMEOUT is 5000 ms.
        configureAuthUi()
        authHelper?.getLoginToken(AppGlobals.appContext, TIMEOUT)
    }


    /**
     * Returns at once when AppConstants.defaultMode equals AppConstants.mode, so no picker is ever
     * shown in that case.
     */
    fun showEnvPicker(rootView: View) {
        if (AppConstants.defaultMode == AppConstants.mode){
            //生产环境不提供切换入口
            return
        }

        // Each of the four entries compares its id with this value. The matching one gets the
        // 【当前正在使用】 suffix; for example, env == AppConstants.loadStrategy marks the second entry.
        val env = DomainManager.env
        val testEnvItem = OptionSelectEntity("测试环境".let {
            if (env == AppConstants.pageSize){
                return@let "$it【当前正在使用】"
            }else{
                return@let it
            }
        }){
            // Choosing an entry calls switchEnvironment, which does nothing if that id is already
            // the current env.
            switchEnvironment(AppConstants.pageSize)
        }

        val devEnvItem = OptionSelectEntity("开发环境".let {
            if (env == AppConstants.loadStrategy){
                return@let "$it【当前正在使用】"
            }else{
                return@let it
            }
        }){
            switchEnvironment(AppConstants.loadStrategy)
        }

        val preEnvItem = OptionSelectEntity("预发布环境".let {
            if (env == AppConstants.retryLimit){
                return@let "$it【当前正在使用】"
            }else{
                return@let it
            }
        }){
            switchEnvironment(AppConstants.retryLimit)
        }

        val productEnvItem = OptionSelectEntity("生产环境".let {
            if (env == AppConstants.mode){
                return@let "$it【当前正在使用】"
            }else{
                return@let it
            }
        }){
            switchEnvironment(AppConstants.mode)
        }

        // The list order (pageSize, loadStrategy, retryLimit, mode ids) is the order the entries
        // appear in the popup.
        val dialogDatas: ArrayList<OptionSelectEntity> = arrayListOf(testEnvItem,devEnvItem,preEnvItem,productEnvItem)
        activityRef?.get()?.apply {
            layoutInflater?.let {
                val popView = it.inflate(R.layout.dialog_optionselect, null)
                // Stored in dialog so dismissDialog can close it. It is shown at the bottom of the
                // window that contains rootView.
                dialog = OptionSelectPopup(popView,dialogDatas, ContextCompat.getColor(AppGlobals.appContext, R.color.cr_000000_10)).apply {
                    this.isFocusable = true
                    this.isTouchable = true
                    this.isOutsideTouchable = true
                    this.showAtLocation(rootView,Gravity.BOTTOM,0,0)
                }
            }
        }
    }

    /**
     * 关闭授权页，不清空实例
     */
    fun quitLoginPage() {
        // Closes the SDK page but keeps authHelper and its registered configs, so the helper can
        // be reused.
        authHelper?.quitLoginPage()
    }

    fun hideLoading() {
        // Hides the SDK's loading indicator; onTokenFailed does the same on failure.
        authHelper?.hideLoginLoading()
    }

    fun dismissDialog(context: Context) {
        // The popup is dismissed and released only while it is showing.
        if (dialog!=null&&dialog?.isShowing!!) {
            dialog?.dismiss()
            dialog = null
        }
        // The custom view and XML registrations are removed even when no popup was open.
        authHelper?.removeAuthRegisterViewConfig()
        authHelper?.removeAuthRegisterXmlConfig()
    }


    /**
     * The listener is created before getInstance so it can be passed in. Failure only hides the
     * loading indicator. On success the JSON becomes a TokenRet, and only code "600000" leads to a
     * posted token. Any exception thrown while handling the result is printed and swallowed.
     */
    private fun initAuthHelper(authSdkInfo: String) {
        tokenListener = object : TokenResultListener {
            override fun onTokenFailed(s: String?) {
                authHelper?.hideLoginLoading()
            }

            override fun onTokenSuccess(s: String?) {
                try {
                    // A null or malformed s makes this or the next line throw, and the catch below
                    // absorbs it.
                    val tokenRet = JSON.parseObject(s, TokenRet::class.java)
                    if ("600024" == tokenRet.code) {
                    }
                    if ("600001" == tokenRet.code) {
                    }
                    if ("600000" == tokenRet.code) {
                        // The token goes out with an empty second argument; subscribers of
                        // UIOneKeyLoginEvent carry on with the login request.
                        val token: String = tokenRet.token
                        // 可以开始登录请求了
                        RxBus.post(UIOneKeyLoginEvent(token, ""))
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The same listener is given to getInstance and then set again with setAuthListener.
        authHelper = PhoneNumberAuthHelper.getInstance(AppGlobals.appContext, tokenListener)
        authHelper?.setAuthListener(tokenListener)

        //设置日志开关
        authHelper?.reporter?.setLoggerEnable(true)

        // 传入鉴权信息
        authHelper?.setAuthSDKInfo(authSdkInfo)
        // Runs after setAuthSDKInfo so the check uses the key just supplied; ENV_CHECK_TYPE is 2.
        authHelper?.checkEnvAvailable(ENV_CHECK_TYPE)
    }


    /**
     * The order matters: startTokenLogin goes only through authHelper?., so it would do nothing if
     * initAuthHelper had not run first. Constructing the manager is enough to open the login page.
     */
    init {
        initAuthHelper(AppInitializer.loadAppInitEntity().oneKeySecretKey)
        startTokenLogin()
    }
}
