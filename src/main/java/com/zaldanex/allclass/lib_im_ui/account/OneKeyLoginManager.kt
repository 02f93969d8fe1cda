/*
 * Runs a one-key login flow as a singleton that holds all state between calls. initLoginProvider
 * picks one of two SDK helpers by the config value oneKeyLoginType: 1 selects ILRateManager, and
 * any other value selects OneKeyLoginHelper. onPageCreated and onPageDestroyed recognise the auth
 * page by its class name, keep a weak reference to it, and subscribe or clear the RxBus observers.
 * Token and passport events start AccountRepository logins, and each success goes through
 * routeAfterLogin, which opens the next page and closes the SDK login page. initLoginProvider
 * should run first, since the page hooks only update an existing helper.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.app.Activity
import android.content.Context
import android.util.Log
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.beans.event.UIOneKeyLoginEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.network.ErrorUtils
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.AccountRepository
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.AuthIntentEntity
import com.zaldanex.allclass.lib_im_ui.utils.WatchManHelper
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.beans.PassportActionResult
import com.zaldanex.allclass.lib_thirdparty.beans.WXAuthUserInfo
import com.zaldanex.allclass.lib_thirdparty.onekey.OneKeyLoginManager as ILRateManager
import com.zaldanex.allclass.lib_thirdparty.onekey.OneKeyLoginHelper
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

/**
 * 一键登录管理器
 */
object OneKeyLoginManager {
    
    // 快速登录SDK实例
    private var quickLoginSdkInstance: OneKeyLoginHelper? = null
    /**
     * Used only when oneKeyLoginType is 1; the other type uses quickLoginSdkInstance.
     */
    private var oneKeyLoginSdkInstance: ILRateManager? = null
    lateinit var accountViewModel: AccountViewModel

    /**
     * Weak references stop the singleton from keeping finished activities alive; oauthActivity is
     * the context every route is dispatched from.
     */
    private var oauthActivity: WeakReference<Activity>? = null
    private var initActivity: WeakReference<Activity>? = null
    private var  immersiveForWindow = false;
    
    /**
     * Holds both the RxBus subscriptions and the in-flight login requests, so clearing it also
     * drops any pending login response.
     */
    private val disposables = CompositeDisposable()
    
    /**
     * Setting this replaces the instance that onPageCreated, onLoginError and routeAfterLogin act
     * on.
     */
    var oneKeyLoginProvider: ILRateManager?
        get() = oneKeyLoginSdkInstance
        set(value) {
            oneKeyLoginSdkInstance = value
        }

    var authLoginProvider: OneKeyLoginHelper?
        get() = quickLoginSdkInstance
        set(value) {
            quickLoginSdkInstance = value
        }

    
    /**
     * 初始化SDK
     */
    fun initLoginProvider(activity: Activity) {
        this.immersiveForWindow = false;
        // Clearing only drops the old reference; the old activity itself is not touched.
        this.initActivity?.clear()
        this.initActivity = WeakReference(activity)
        // The config is read again on every call here and in the other methods, so a changed value
        // switches which helper is used.
        if(AppInitializer.loadAppInitEntity().oneKeyLoginType == 1) {
            oneKeyLoginSdkInstance = ILRateManager(null)
        }else {
            quickLoginSdkInstance = OneKeyLoginHelper(activity)
        }

    }
    
    fun onPageCreated(context: Context) {
        Log.d("OauthLoginPage",context.javaClass.name)
        if (isAuthPageClass(context::class.java.name)) {
            Log.d("OauthLoginPage","immersiveForWindow: ${context.javaClass.name}")
            // A context whose class name matches must be an Activity, or this cast throws
            // ClassCastException.
            val curActivity = context as Activity;
            this.immersiveForWindow = true;
            this.oauthActivity?.clear()
            this.oauthActivity = WeakReference(curActivity)
            // Finishes the screen that started the flow once the auth page is on top.
            this.initActivity?.get()?.finish()
            if(AppInitializer.loadAppInitEntity().oneKeyLoginType == 1) {
                // Gives the type 1 helper the auth page, so its dialogs and quitLoginPage act on
                // it.
                this.oneKeyLoginSdkInstance?.activityRef = this.oauthActivity
            }
            // registerEventObservers clears first, so a second auth page creation does not
            // subscribe twice.
            registerEventObservers()
        }
    }

    fun onPageDestroyed(context: Context) {
        if (isAuthPageClass(context::class.java.name)) {
            Log.d("OauthLoginPage","destroy: ${context.javaClass.name}")
            if(AppInitializer.loadAppInitEntity().oneKeyLoginType == 1) {
                this.oneKeyLoginSdkInstance?.dismissDialog(context)
            }

            // Disposes the observers and any pending login request.
            this.disposables.clear();
        }
    }


    /**
     * Only action 2 is handled. For example, code 0 with channel 5 and WeChat info logs in, code 0
     * on another channel does nothing, and a non-zero code shows errorMsg only if it is non-empty.
     */
    private val PASSPORT_RESULT = { it: PassportActionResult ->
        if(it.action == 2) {
            if (it.code == 0) {
                if(it.channel == 5 && it.wxAuthInfo != null) {
                    this.loginWithWxAuth(it.wxAuthInfo!!)
                }
            }else {
                if(!it.errorMsg.isNullOrEmpty()) {
                    ToastUtils.showToast(it.errorMsg)
                }
            }
        }
    }

    /**
     * A non-empty token first runs collectToken, then logs in with the token, the event code and a
     * signed request built from the same token.
     */
    private val UI_ONE_KEY_LOGIN = { it: UIOneKeyLoginEvent ->

        if(it.token.isNullOrEmpty().not()) {
            WatchManHelper.collectToken()
            this.loginWithToken(it.token!!,it.code,SignedRequests.buildAliTokenRequest(it.token!!))
        }else {
            ToastUtils.showToastRes(R.string.login_error)
        }

    }


    internal fun loginWithToken(token: String, code: String,aliToken : String) {

        disposables.add(
            AccountRepository.loginByOneKey(token,aliToken,code).subscribe(
                { user ->
                    onLoginSuccess(user)
                },
                { e ->
                    onLoginError(e)
                }
            )
        )

    }
    private fun onLoginSuccess(user: LoginUserEntity) {
        routeAfterLogin(user)

    }

    /**
     * Only the type 1 helper shows a loading state, so only it is hidden before the error toast.
     */
    private fun onLoginError(error: Throwable) {
        if(AppInitializer.loadAppInitEntity().oneKeyLoginType == 1) {
            this.oneKeyLoginSdkInstance?.hideLoading()
        }
        ToastUtils.showToast(ErrorUtils.getErrorMessage(error))

    }

    
    private fun registerEventObservers() {
        this.disposables.clear();
        this.disposables.add(RxBus.observe(PassportActionResult::class, PASSPORT_RESULT))
        this.disposables.add(RxBus.observe(UIOneKeyLoginEvent::class, UI_ONE_KEY_LOGIN))
    }

    
    private fun loginWithWxAuth(userInfo: WXAuthUserInfo) {

        disposables.add(
            AccountRepository.loginByWeChat(userInfo).subscribe(
                { user ->
                    onWxLoginSuccess(user)
                },
                { e ->
                    onWxLoginError(e)
                }
            )
        )
    }

    private fun onWxLoginSuccess(user: LoginUserEntity) {
        routeAfterLogin(user)
        // Reports the login to PassportSDK after routing, with 5 matching the channel that
        // PASSPORT_RESULT accepts.
        PassportSDK.instance.userlogin(user.userId,5)

    }

    private fun onWxLoginError(error: Throwable) {
        ToastUtils.showToast(ErrorUtils.getErrorMessage(error))

    }
    

    /**
     * The first matching branch wins, and a null user does nothing. With realnameStatus 0 and no
     * realNameAuth, only an error toast is shown, yet the code still reaches the page-closing step
     * at the end.
     */
    private fun routeAfterLogin(user: LoginUserEntity?) {
        user?.let {
            if (UserSession.isGenderUnset && user.youthSwitchStatus == 1) {
                routeTo(ActionEntity().apply { id = ActionIds.youthId() })
                // the login page stays open on this route
                return
            } else if (UserSession.isNotBinaryFlag(user.gender)) {
                routeTo(ActionEntity().apply { id = ActionIds.sexEditId() })
            } else if (user.realnameStatus == 1 || UserSession.isZeroValue(user.gender)) {
                routeTo(ActionEntity().apply { id = ActionIds.mainPageId() })
            } else if (user.realnameStatus == 0) {
                if(user.realNameAuth != null) {
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionIds.authId()
                    // the intent entity is built through its declared, possibly non-public, constructor
                    val constructor = AuthIntentEntity::class.java.getDeclaredConstructor()
                    // Lets newInstance call the constructor even when it is not public.
                    constructor.isAccessible = true
                    val authIntent = constructor.newInstance()
                    // param and authIntent are the same object, so setting realNameAuth afterwards
                    // still reaches the route.
                    actionEntity.param = authIntent
                    authIntent.realNameAuth = user.realNameAuth
                    routeTo(actionEntity)
                }else {
                    ToastUtils.showToastRes(R.string.login_error)
                }
            } else {

                if(user.userInfoComplete == 0) {
                    // 用户信息不完整，跳转到信息填写页面
                    routeTo(ActionEntity().apply { id = ActionIds.regInfoEditId() })
                }else {
                    routeTo(ActionEntity().apply { id = ActionIds.mainPageId() })
                }
            }
            // Runs for every branch except the youth route, which returns early.
            if(AppInitializer.loadAppInitEntity().oneKeyLoginType == 1) {
                this.oneKeyLoginProvider?.quitLoginPage()
            }else {
                this.authLoginProvider?.dismissLogin()
            }
        }

    }

    // Dispatches the action from the current auth page, if it is still alive
    private fun routeTo(actionEntity: ActionEntity) {
        // If the auth page was already collected, the route is skipped while the login page is
        // still closed.
        val activity = this.oauthActivity?.get()
        if (activity != null) {
            // The !! throws NullPointerException if no routeParser has been set.
            AppGlobals.routeParser!!.parserRouteAction(activity, actionEntity)
        }
    }

    fun isAuthPageClass(clasName: String) : Boolean {
        // Matches either package prefix anywhere in the name, not only at its start.
        return clasName.indexOf("com.netease.nis.quicklogin") >= 0 || clasName.indexOf("com.mobile.auth.gatewayauth") >= 0
    }
}
