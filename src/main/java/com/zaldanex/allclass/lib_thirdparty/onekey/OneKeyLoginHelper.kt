/*
 * Drives a one-tap phone-number login screen built on the NetEase QuickLogin SDK, and also holds a
 * hidden environment switcher. Building the helper gets the SDK instance and at once prefetches
 * the device's number. Only when that prefetch succeeds is the authorization page configured and
 * opened through onePass. A received token is broadcast as a UIOneKeyLoginEvent on RxBus, while a
 * cancel or an error closes the SDK page. Two custom views on that page, a wechatLogin entry and
 * an "other phone" link, do nothing until isPrivacyChecked is set by the SDK's click events; a
 * long press on the first opens a popup that can change the DomainManager config and restart the
 * app.
 */
package com.zaldanex.allclass.lib_thirdparty.onekey

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.AppConstants
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.event.UIOneKeyLoginEvent
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.network.DomainManager
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.views.BottomPopupWindow
import com.zaldanex.allclass.lib_common.views.OptionSelectPopup
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.R
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.helper.UnifyUiConfig
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * 说明: 网易云一键登录页面
 */
class OneKeyLoginHelper(mActivity: Activity) {

    /**
     * 其他号码登录控件的高度
     */
    private val itemHeightDp = 50f

    /**
     * Nullable SDK handle; every call goes through ?. so nothing runs while it is null.
     */
    var quickLogin: QuickLogin? = null
    /**
     * Serves as the context for inflating views, building the UI config, routing and restarting.
     */
    var activity: Activity = mActivity
    /**
     * Mirrors the SDK's privacy checkbox. It starts false to match setPrivacyState(false) in
     * buildUiConfig and is changed only by the click listener there.
     */
    var isPrivacyChecked: Boolean = false

    init {
        //一键登录
        quickLogin = QuickLogin.getInstance(mActivity, AppInitializer.loadAppInitEntity().neteaseSecretKey)
        // Starts the whole flow from the constructor; the authorization page opens only after the
        // number prefetch succeeds.
        prefetchMobileNumber()
    }

    private fun switchEnvironment(env: Int) {
        // Picking the environment already in use does nothing, so no restart happens.
        if (env == DomainManager.env) return
        DomainManager.initConfig(env)
        ToastUtils.showToast("restart app...")
        // Waits 3 seconds and then runs on the main thread, which gives the toast time to show
        // before the process exits.
        Observable.just(1).delay(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    restartApp(it)
                })
    }

    private fun restartApp(integer: Int?) {
        if (android.os.Build.VERSION.SDK_INT >= 3) {
            //打开启动页
            val activity = activity ?: return
            val packageManager = activity.packageManager
            // This is null when the package has no launcher activity; then nothing restarts and
            // the process keeps running.
            val intent = packageManager.getLaunchIntentForPackage(activity.packageName)
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.startActivity(intent)
                // Exits the process right after starting the launcher activity, so the app starts
                // again from its entry screen with the new DomainManager config.
                Runtime.getRuntime().exit(0)
            }
        }
    }

    /**
     * Holds the environment popup so dismissLogin can close it; it is set in showEnvDialog.
     */
    var popupWindow: BottomPopupWindow? = null

    private fun requestOnePass() {
        // The UI config must be set before onePass so that the authorization page uses it.
        quickLogin?.setUnifyUiConfig(buildUiConfig())
        quickLogin?.onePass(object : QuickLoginTokenListener() {
            override fun onCancelGetToken() {
                super.onCancelGetToken()
                // Cancelling and failing both close the SDK page; neither case posts an event.
                quickLogin?.quitActivity()
            }

            override fun onGetTokenError(s: String?, s1: String?) {
                quickLogin?.quitActivity()
            }

            override fun onGetTokenSuccess(s: String?, s1: String?) {
                // Null token values are passed on as empty strings. Closing the page is left to
                // the receiver or to dismissLogin.
                RxBus.post(UIOneKeyLoginEvent(s ?: "", s1 ?: ""))
            }
        })
    }

    private fun buildUiConfig(): UnifyUiConfig {
        // Created with the application context, styled in styleOtherLoginView, and added below as
        // the "other phone" link.
        val builder = TextView(AppGlobals.appContext)

        styleOtherLoginView(builder)
        val createWechatLayout = createWechatLayout()
        // Sizes and offsets are plain integers passed to the SDK. The privacy checkbox starts
        // unchecked, which matches the initial isPrivacyChecked.
        return UnifyUiConfig.Builder()
                .setStatusBarColor(0xff000000.toInt())//状态栏颜色
                .setHideNavigation(true)//是否隐藏授权页的导航栏
                .setHideNavigationBackIcon(true)//授权页返回键
                .setLogoIconName(AppGlobals.skinHelper.getKeyloginLogo())// 图标
                .setLogoTopYOffset(80)//图标距离顶部偏移
                .setLogoXOffset(0)//图标x偏移，（偏移值相对于标题居中时的x值）
                .setLogoWidth(86)//宽度
                .setLogoHeight(86)//高度
                .setHideLogo(false)//是否隐藏Logo
                .setMaskNumberColor(0xffffffff.toInt())//手机号码文字颜色
                .setMaskNumberSize(23)//手机号码文字大小
                .setMaskNumberTypeface(Typeface.SERIF)
                .setMaskNumberTopYOffset(240) // number距离顶部
                .setSloganColor(0xffffffff.toInt())
                .setLoginBtnText(AppGlobals.appContext.getString(R.string.onekey_login_selfphone_login))
                .setLoginBtnTextColor(0xffffffff.toInt())
                .setLoginBtnBackgroundRes("ic_auth_logineee_icon")//登录按钮
                .setLoginBtnWidth(288)//登录按钮宽
                .setLoginBtnHeight(50)// 登录按钮高
                .setLoginBtnTextSize(16)
                .setPrivacyTextStart(AppGlobals.appContext.getString(R.string.onekey_login_agree_privacy))
                .setProtocolText(AppGlobals.appContext.getString(R.string.onekey_login_privacy))
                .setProtocolLink(AppGlobals.skinHelper.getPrivacyUrl())
                .setPrivacyTextEnd(AppGlobals.appContext.getString(R.string.onekey_login_agree_selfphone))
                .setPrivacyTextColor(
                        ContextCompat.getColor(
                                AppGlobals.appContext,
                                R.color.onekey_login_AAAAAA
                        )
                )
                .setPrivacyProtocolColor(
                        ContextCompat.getColor(
                                AppGlobals.appContext,
                                R.color.onekey_login_FF5B5B
                        )
                )
                .setHidePrivacyCheckBox(false)
                .setPrivacyState(false)
                .setPrivacySize(12)
                .setPrivacyBottomYOffset(50)
                .setPrivacyTextGravityCenter(true)
                .setPrivacyCheckBoxWidth(15)
                .setPrivacyCheckBoxHeight(15)
                .setCheckBoxGravity(Gravity.TOP)
                .setPrivacyMarginLeft(20)//协议层左边界
                .setPrivacyMarginRight(20)//协议层右边界
                .setCheckedImageName("ic_login_im_uncheck_icon")//checkBox图标
                .setUnCheckedImageName("ic_login_im_check_icon")//uncheckBox图标
                .setBackgroundImage("ic_login_bg_static")
                .addCustomView(
                        createWechatLayout,
                        "relative",
                        0,
                        null
                )
                .addCustomView(builder, "relative", 0) { _, _ ->
                    if (!isPrivacyChecked) {
                        // Blocks the switch to phone-number login until the privacy box is ticked.
                        ToastUtils.showToastRes(R.string.td_agree_agreement)
                        return@addCustomView
                    }
                    // Closes the SDK page first, then routes to the phone login action through the
                    // global route parser.
                    quickLogin?.quitActivity()
                    val action = ActionEntity().apply {
                        id = ActionIds.phoneLoginId()
                    }
                    activity?.let { AppGlobals.routeParser!!.parserRouteAction(it, action) }
                }
                .setClickEventListener { label, eventType ->
                    if (label == 2) {
                        // The SDK reports its privacy checkbox as label 2, and eventType 1 means
                        // checked. So (2, 1) sets the flag true, (2, 0) sets it false, and other
                        // labels are ignored.
                        isPrivacyChecked = eventType == 1
                    }
                }
                .build(activity)
    }


    private fun styleOtherLoginView(builder: TextView?) {
        // The link is 50 dp tall (itemHeightDp) and wrap_content wide; DensityUtils.dip2px
        // converts the height to pixels.
        val relativePara =
                RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        DensityUtils.dip2px(AppGlobals.appContext, itemHeightDp)
                )
        relativePara.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        // Places the link 400 dp below the top of the relative container, centred horizontally.
        relativePara.setMargins(
                0,
                DensityUtils.dip2px(AppGlobals.appContext, 400f), 0, 0)
        builder?.run {
            text = AppGlobals.appContext.getString(R.string.login_other_phone)
            setTextColor(ContextCompat.getColor(AppGlobals.appContext, R.color.login_other_FFFFFFFF))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            layoutParams = relativePara
        }
    }

    private fun createWechatLayout(): RelativeLayout {
        val relativePara = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        relativePara.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)

        // Inflated without a parent, so no layout params come from one; they are set by hand
        // below.
        val linearLayout = LayoutInflater.from(activity).inflate(
                R.layout.layout_itemview_wechat, null
        ) as RelativeLayout

        val ivWechat = linearLayout.findViewById<View>(R.id.ivWechat)
        // Visibility of both the icon and the label follows whether oneKeyLoginMetod in the app
        // init entity is 0.
        ivWechat.setVisibility(AppInitializer.loadAppInitEntity().oneKeyLoginMetod == 0)

        val tvWechat = linearLayout.findViewById<View>(R.id.tvWechat)
        tvWechat.setVisibility(AppInitializer.loadAppInitEntity().oneKeyLoginMetod == 0)

        linearLayout.setLayoutParams(relativePara)

        val ivWechatL = linearLayout.findViewById<ImageView>(R.id.ivWechat)
        ivWechatL.setOnClickListener {
            // Uses the same privacy gate as the other-phone link. Without a tick, the toast is
            // shown and wechatLogin is not called.
            if (!isPrivacyChecked) {
                ToastUtils.showToastRes(R.string.td_agree_agreement)
                return@setOnClickListener
            }
            PassportSDK.instance.wechatLogin(AppGlobals.appContext)
        }
        // The view has no parent yet, so rootView here is the inflated layout itself; a long press
        // on it opens the environment popup.
        linearLayout.rootView.setOnLongClickListener {
            showEnvDialog(linearLayout)
            true
        }
        return linearLayout
    }

    private fun prefetchMobileNumber() {
        quickLogin?.prefetchMobileNumber(object : QuickLoginPreMobileListener() {
            override fun onGetMobileNumberError(
                s1: String?,
                s2: String?
            ) {
                // Failure is only logged, so the authorization page is never opened.
                Log.d("NeteaseOneKeyLogin", "$s1 : $s2")
            }

            override fun onGetMobileNumberSuccess(
                s1: String?,
                s2: String?
            ) {
                // Success is the only path that opens the authorization page.
                requestOnePass()
                Log.d("NeteaseOneKeyLogin", "$s1 : $s2")
            }

        })
    }

    fun dismissLogin() {
        // The popup reference is cleared only when the popup was showing; the SDK page is closed
        // in either case.
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
            popupWindow = null
        }
        quickLogin?.quitActivity()
    }

    fun showEnvDialog(rootView: View) {
        // When the current mode equals the default mode, the dialog is skipped and the environment
        // cannot be switched.
        if (AppConstants.defaultMode == AppConstants.mode) {
            //如果是正式环境，不显示dialog,不可切换环境
            return
        }

        // Read once so that each option's label can mark the environment currently in use.
        val env = DomainManager.env
        // Each option pairs a label with an action that passes its AppConstants value to
        // switchEnvironment.
        val envTest = OptionSelectEntity(
                if (env == AppConstants.pageSize) "测试环境【当前正在使用】" else "测试环境"
        ) {
            switchEnvironment(AppConstants.pageSize)
        }
        val envDev = OptionSelectEntity(
                if (env == AppConstants.loadStrategy) "开发环境【当前正在使用】" else "开发环境"
        ) {
            switchEnvironment(AppConstants.loadStrategy)
        }
        val envPreRelease = OptionSelectEntity(
                if (env == AppConstants.retryLimit) "预发布环境【当前正在使用】" else "预发布环境"
        ) {
            switchEnvironment(AppConstants.retryLimit)
        }

        val envRelease = OptionSelectEntity(
                if (env == AppConstants.mode) "生产环境【当前正在使用】" else "生产环境"
        ) {
            switchEnvironment(AppConstants.mode)
        }
        val options = arrayListOf(
                envTest, envDev, envPreRelease, envRelease
        )

        activity?.let { mContext ->
            mContext.layoutInflater?.let {
                var dialogView = it.inflate(R.layout.dialog_optionselect, null)
                // Replaces any earlier popup reference. The colour argument comes from
                // cr_000000_10.
                popupWindow = OptionSelectPopup(
                        dialogView,
                        options,
                        ContextCompat.getColor(
                                AppGlobals.appContext,
                                R.color.cr_000000_10
                        )
                )
                popupWindow?.apply {
                    isFocusable = true
                    isTouchable = true
                    isOutsideTouchable = true
                    // Made focusable, touchable and outside-touchable, then anchored at the bottom
                    // of rootView's window.
                    showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
                }
            }
        }
    }
}
