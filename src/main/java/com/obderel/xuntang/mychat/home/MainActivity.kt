/*
 * Hosts the logged-in home screen: a bottom tab bar switches among four tab fragments that are
 * created on first use, found again by tag and toggled with hide/show. Deep-link URIs and offline
 * push extras in the launching intent are turned into ActionEntity objects and handed to the
 * global route parser. onCreate sends users without a session to the main-page action and
 * finishes. Otherwise it handles the intent's URI, sets the layout and picks a tab, and onResume
 * then reads push data from the current intent. bindTitleViews wires tab clicks, subscribes to
 * RxBus events into disposables and starts home data loading, timers and heartbeat polling, and
 * onDestroy disposes those subscriptions.
 */
package com.obderel.xuntang.mychat.home

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.danmaku.DanmakuHelper
import com.zaldanex.allclass.lib_common.util.ImagePicker
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.download.ResourceManager
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.beans.event.UIAppBackgroundEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppForegroundEvent
import com.zaldanex.allclass.lib_common.beans.event.UICheckHeadOrPullGreetListEvent
import com.zaldanex.allclass.lib_common.beans.event.UIFetchGreetUserListEvent
import com.zaldanex.allclass.lib_common.beans.event.UIFetchNewPeopleGiftDataEvent
import com.zaldanex.allclass.lib_common.beans.event.UIFetchNoticeDataEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.download.UpdateManager
import com.zaldanex.allclass.lib_common.event.UIEventSwitchHomeTab
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.OpenFemaleWaitCallIntent
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventMARQUEEMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventNeteaseToken
import com.zaldanex.allclass.lib_im_ui.bean.event.UIMessageUneadEvent
import com.zaldanex.allclass.lib_im_ui.bean.event.UISysMsgOnlineUserEvent
import com.zaldanex.allclass.lib_im_ui.home.HomeFragment
import com.zaldanex.allclass.lib_im_ui.home.HomeViewModel
import com.zaldanex.allclass.lib_im_ui.home.IMFragment
import com.zaldanex.allclass.lib_im_ui.home.MineFragment
import com.zaldanex.allclass.lib_im_ui.home.MomentFragment
import com.zaldanex.allclass.lib_thirdparty.offlinepush.CallModel
import com.zaldanex.allclass.lib_thirdparty.offlinepush.OfflineMessageParser
import com.obderel.xuntang.mychat.R
import com.obderel.xuntang.mychat.app.ChatApplication
import com.obderel.xuntang.mychat.home.view.HomeTabView
import com.obderel.xuntang.mychat.home.view.OnTabClickListener
import com.obderel.xuntang.mychat.home.view.enmHomeTab
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs
import io.reactivex.disposables.CompositeDisposable
import master.flame.danmaku.ui.widget.DanmakuView

/**
 * 主页
 */
class MainActivity : BaseActivity() {
    /**
     * Collects every RxBus subscription made in bindTitleViews so onDestroy can end them all in
     * one call.
     */
    var disposables: CompositeDisposable = CompositeDisposable()
    /**
     * The tab fragment now shown, null until the first tab is selected; showFragment compares
     * against it to detect a repeat tap and hides it before showing another.
     */
    var currentFragment: BaseFragment? = null

    private var homeViewModel: HomeViewModel? = null

    /**
     * Built on first use, which is the bindView call in bindTitleViews; marquee events reuse the
     * same instance.
     */
    private val danmakuHelper: DanmakuHelper by lazy {
        DanmakuHelper(
            this
        )
    }

    override fun isImmersiveEnabled(): Boolean {
        return true
    }

    override fun isTitleVisible(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a session the activity routes to the main-page action and finishes before any
        // layout is set, so no tabs, subscriptions or polling are started.
        if (!UserSession.isLoggedIn) {
            val loginAction = ActionIds.mainPageId()
            val loginEntity = ActionEntity()
            loginEntity.id = loginAction
            AppGlobals.routeParser!!.parserRouteAction(this, loginEntity)
            finish()
            return
        }
        handleRouteIntent(intent)
        setContentView(R.layout.activity_main)

        // Passing the saved state lets a recreated activity return to the tab stored by
        // onSaveInstanceState.
        selectHomeTab(savedInstanceState, enmHomeTab.enmTabHome.id)
        ChatApplication.getInstance().startOfflinePush()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (event!!.action == KeyEvent.ACTION_DOWN) {
                    // Double-press exit with a 2000 ms window, e.g. a press at time t shows the
                    // toast and stores t; a press at t+1500 moves the task to the back, while one
                    // at t+2500 shows the toast again. The ACTION_DOWN press is consumed by
                    // returning true.
                    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                        ToastUtils.showToastRes(R.string.app_exit_tip)
                        lastBackPressTime = System.currentTimeMillis()
                    } else {
                        moveTaskToBack(true)
                    }
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Starts at 0, so the very first back press is always more than 2000 ms after it and shows the
     * toast.
     */
    var lastBackPressTime: Long = 0

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // onResume reads the push that this intent carries.
        setIntent(intent)
        // A new intent may carry a fresh deep link, and offline push is started again for it.
        handleRouteIntent(intent)
        ChatApplication.getInstance().startOfflinePush()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // ImagePicker sees every permission result, whatever the request code.
        ImagePicker.onRequestPermissionsResult(this, requestCode, grantResults)
        // An empty grantResults, as from a cancelled request, counts as not granted. The wait-call
        // parameter is created through its declared no-arg constructor with accessibility forced,
        // so a non-public constructor also works.
        if (requestCode == 128 && grantResults.isNotEmpty() && grantResults.all { it == android.content.pm.PackageManager.PERMISSION_GRANTED }) {
            val waitCallAction = ActionIds.femaleWaitCallId()
            val waitCallEntity = ActionEntity()
            waitCallEntity.id = waitCallAction
            val constructor = OpenFemaleWaitCallIntent::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val param: Any = constructor.newInstance()
            waitCallEntity.param = param
            AppGlobals.routeParser!!.parserRouteAction(
                this,
                waitCallEntity
            )
        }
    }

    private fun handleOfflineMessage() {
        // activeAction keeps the login status only when it equals 3 and the intent has extras. In
        // that case all extras go to the main-page action and the activity finishes. In every
        // other case the intent is parsed as an offline push.
        var activeAction: Int? = V2TIMManager.getInstance().loginStatus
        if (activeAction != 3 || intent.extras == null) {
            activeAction = null
        }
        if (activeAction == null) {
            val offlineMsg = OfflineMessageParser().parseIntent(intent)
            if (offlineMsg != null) {
                // Once a push is parsed, its "ext" extra is dropped from the intent that onResume
                // reads again on every resume, and all of this app's notifications are cleared.
                intent.removeExtra("ext")
                val manager = getSystemService(NOTIFICATION_SERVICE)
                        as NotificationManager
                manager.cancelAll()
                // Actions other than 1 and 2 only clear notifications.
                when (offlineMsg.action) {
                    1 -> {// 普通聊天
                        val sendId = offlineMsg.sender
                        val loginMethod1 = ActionIds.chatId()
                        val chatEntity = ActionEntity()
                        chatEntity.id = loginMethod1
                        // The chat parameter is built reflectively like the wait-call one, then
                        // filled with the sender's id, nickname and face URL before routing to the
                        // chat action.
                        val targetClass = SimpleChatEntity::class.java
                        val constructor = targetClass.getDeclaredConstructor()
                        constructor.isAccessible = true
                        var param = constructor.newInstance()
                        chatEntity.param = param
                        val targetEntity = param as SimpleChatEntity
                        targetEntity.userId = offlineMsg.sender
                        targetEntity.title = offlineMsg.nickname
                        targetEntity.headImg = offlineMsg.faceUrl
                        AppGlobals.routeParser!!.parserRouteAction(
                            this,
                            chatEntity
                        )
                    }

                    2 -> {// 后台接到通话邀请
                        // A null content, or a null CallModel from Gson, ends handling with
                        // nothing shown.
                        offlineMsg.content?:return
                        val callModel = Gson().fromJson(offlineMsg.content, CallModel::class.java)
                        if (callModel == null) return
                        // The invite is answered only while its age is under the call timeout,
                        // e.g. serverTime 1000, sendTime 970, timeout 60 gives 30 < 60 and starts
                        // the call, while sendTime 900 gives 100 and shows the time-out toast.
                        if (V2TIMManager.getInstance().serverTime - offlineMsg.sendTime < callModel.timeout) {
                            val model = IMCoreModule.instance
                            val user = UserEntity()
                            user.userId = offlineMsg.sender
                            user.nickName = offlineMsg.nickname
                            user.headImg = offlineMsg.faceUrl
                            model.requestVideoCall(user, false)
                        } else {
                            ToastUtils.showToast(getString(R.string.time_out))
                        }
                    }

                    else -> {}
                }
            }
            return
        }
        val result = ActionIds.mainPageId()
        val mainEntity = ActionEntity()
        mainEntity.id = result
        // The extras are non-null here, since the null case was sent down the push branch above.
        mainEntity.param = intent.extras!!
        AppGlobals.routeParser!!.parserRouteAction(
            this,
            mainEntity
        )
        finish()
    }

    private fun handleRouteIntent(intent: Intent?) {
        intent?:return
        // Intents without a data URI, and URIs whose full string does not match the parser's
        // scheme pattern, are ignored.
        val uri: Uri = intent.data?:return
        if (AppGlobals.routeParser!!.schemePattern.matcher(
                uri.toString()
            ).matches()
        ) {
            val actionString = uri.getQueryParameter("action")
            // The "action" query parameter holds ActionEntity JSON; a missing or unparsable value
            // becomes null, and the route parser is still called with that null.
            var actionEntity = if (actionString != null) {
                try {
                    Gson().fromJson<ActionEntity>(
                        actionString,
                        object : TypeToken<ActionEntity>() {}.type
                    )
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
            AppGlobals.routeParser!!.parserRouteAction(
                this,
                actionEntity
            )
        }
    }

    private fun selectHomeTab(savedInstanceState: Bundle?, defaultIndex: Int) {
        // A saved index is clamped to the range from the home tab id to the mine tab id. A missing
        // key reads as 0 before clamping. Without saved state defaultIndex is used unclamped, and
        // any value that matches no tab id falls to the home tab.
        val index = savedInstanceState?.let {
            it.getInt("curTabIndex")
                .coerceAtLeast(enmHomeTab.enmTabHome.id)
                .coerceAtMost(enmHomeTab.enmTabMine.id)
        } ?: defaultIndex
        val tabView = findViewById<HomeTabView>(R.id.ll_home_bottom_tab)
        tabView?.selectTab(
            when (index) {
                enmHomeTab.enmTabMoment.id -> enmHomeTab.enmTabMoment
                enmHomeTab.enmTabMsg.id -> enmHomeTab.enmTabMsg
                enmHomeTab.enmTabMine.id -> enmHomeTab.enmTabMine
                else -> enmHomeTab.enmTabHome
            },
            false
        )
    }

    /**
     * Each tab's fragment is tagged with the tab's toString(), so switching back finds the
     * existing instance and keeps its state instead of creating a new one.
     */
    private fun showFragment(type: enmHomeTab, isDoubleClick: Boolean) {
        // Skips fragment transactions once the activity is finishing.
        if (isFinishing) return

        var fragment = supportFragmentManager.findFragmentByTag(type.toString())
                as BaseFragment?

        if (currentFragment?.let { (it == fragment) && isDoubleClick } == true) {
            currentFragment?.let{
                it.onHideFromUser()
                it.scrollToTop()
            }
        }

        if (currentFragment?.let{ it == fragment } == true) return

        val transaction = supportFragmentManager.beginTransaction()
        if (fragment == null) {
            // The when covers all four tabs, so fragment is non-null after this block.
            fragment = when (type) {
                enmHomeTab.enmTabHome -> HomeFragment()
                enmHomeTab.enmTabMoment -> MomentFragment()
                enmHomeTab.enmTabMsg -> IMFragment()
                enmHomeTab.enmTabMine -> MineFragment()
            }
            transaction.add(R.id.id_fragment_container, fragment, type.toString())
        }

        // 隐藏当前显示的Fragment
        currentFragment?.let { transaction.hide(it) }

        // 显示新的Fragment
        transaction.show(fragment)

        // currentFragment is updated at once, although commit only schedules the transaction to
        // run later.
        currentFragment = fragment
        transaction.commit()
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        // The activity-scoped provider returns the same HomeViewModel across configuration
        // changes.
        this.homeViewModel =
            ViewModelProvider(this, HomeViewModel.Factory()).get(HomeViewModel::class.java)
        danmakuHelper.bindView(findViewById<DanmakuView>(R.id.viewDanmaku))
        val tabView = findViewById<HomeTabView>(R.id.ll_home_bottom_tab)
        tabView?.clickListener = object : OnTabClickListener {
            override fun onTabClick(type: enmHomeTab, isDoubleClick: Boolean) {
                showFragment(type, isDoubleClick)
            }
        }
        // The message tab shows its red dot only for a positive unread count, with that count.
        disposables.add(RxBus.observe(UIMessageUneadEvent::class) {
            val tabView = findViewById<HomeTabView>(R.id.ll_home_bottom_tab)
            tabView?.updateRedDot(enmHomeTab.enmTabMsg, it.num > 0, it.num)
        })
        disposables.add(RxBus.observe(UICheckHeadOrPullGreetListEvent::class) {
            HomeRepository.checkHeadImageUpload()
        })
        disposables.add(RxBus.observe(UIFetchGreetUserListEvent::class) {
            HomeRepository.refreshGreetUser(SignedRequests.buildRequest())
        })
        disposables.add(RxBus.observe(UIFetchNoticeDataEvent::class) {
            HomeRepository.subscribeNoticeData()
        })
        disposables.add(RxBus.observe(UIFetchNewPeopleGiftDataEvent::class) {
            HomeRepository.syncUserInfo()
        })
        // Switch requests go through selectHomeTab with null state, so their index is not clamped.
        disposables.add(RxBus.observe(UIEventSwitchHomeTab::class) {
            selectHomeTab(null, it.index)
        })
        disposables.add(RxBus.observe(UIEventMARQUEEMessage::class) {
            danmakuHelper.showMarquee(it.text)
        })
        disposables.add(RxBus.observe(UISysMsgOnlineUserEvent::class) {
            val result = ActionIds.onlineUserRouteId()
            val waitCallEntity = ActionEntity()
            waitCallEntity.id = result
            waitCallEntity.param = it.data
            AppGlobals.routeParser!!.parserRouteAction(this, waitCallEntity)
        })
        disposables.add(RxBus.observe(UIEventNeteaseToken::class) {
            HomeRepository.uploadNeteaseToken()
        })
        // Foreground and background events are reported as status "1" and "0".
        disposables.add(RxBus.observe(UIAppForegroundEvent::class) {
            HomeRepository.reportAppStatus("1")
        })
        disposables.add(RxBus.observe(UIAppBackgroundEvent::class) {
            HomeRepository.reportAppStatus("0")
        })
        // These startup calls run each time bindTitleViews runs, after the listeners above are in
        // place.
        AppInitializer.notifyForeground()
        HomeRepository.loadHomeData()
        ResourceManager.pullResourceList()
        IMCoreModule.instance.scheduleGreetTimer(1)
        IMCoreModule.instance.startCallTimeoutTimer(1)
        IMCoreModule.instance.fetchConversationList()
        this.homeViewModel?.startHeartBeatPolling()

        // Copies the session's stranger-clearing flag and time into the chat UI's static config.
        TUIKitConfigs.is_clear_stranger =
            UserSession.isClearStranger()
        TUIKitConfigs.Strager_Discard_time =
            UserSession.clearStrangerTime()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so push data from the launch intent or from one set in onNewIntent
        // is handled here.
        handleOfflineMessage()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ImagePicker sees every activity result; request code 10622 also calls
        // UpdateManager.reInstallApk().
        ImagePicker.onActivityResult(this, requestCode, resultCode, data)
        if (requestCode == 10622) {
            UpdateManager.reInstallApk()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val tabView = findViewById<HomeTabView>(R.id.ll_home_bottom_tab)
        // Only a selected tab is saved; selectHomeTab reads this id back and clamps it.
        tabView?.curTab?.let {
            outState.putInt("curTabIndex", it.id)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ending the RxBus subscriptions stops their callbacks from reaching views of the
        // destroyed activity.
        disposables.dispose()
        disposables.clear()
        AppInitializer.notifyBackground()
    }

    fun emptyHook() {
    }
}
