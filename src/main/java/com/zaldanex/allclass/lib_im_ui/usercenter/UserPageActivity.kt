/*
 * A user profile screen that reads a JSON UserEntity from the "intentJsonParam" extra, asks
 * UserCenterViewModel for the target user's details and follow status, and binds the results into
 * the header, the follow, accost and private-letter buttons, and a voice-clip player. Below the
 * header, a ViewPager2 shows tabs listed in the global config; create() builds photo, video and
 * dynamic fragments that all receive the same user id. onCreate only sets the layout, and the
 * overridden bindTitleViews creates the view model, runs initPage, registers observers and then
 * starts the fetches. The disposable field is shared by initPage, which restarts a 3-second bubble
 * timer, and onDestroy, which cancels it.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.facebook.drawee.view.SimpleDraweeView
import com.github.fastshape.MyTextView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils2
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.TargetUserEntity
import com.zaldanex.allclass.lib_common.beans.TargetUserFollowStatus
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.views.ArrowBubbleView
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.dialog.ActionAlertDialog
import com.zaldanex.allclass.lib_im_ui.home.HomeTabPagerAdapter
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import com.zaldanex.allclass.lib_im_ui.usercenter.userpage.DynamicFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.userpage.PhotoFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.userpage.VideoFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.view.UserComInfoView
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * @description 用户个人主页
 */
class UserPageActivity : BaseActivity(), HomeTabPagerAdapter.FragmentCreator {
    /**
     * Starts as an empty UserEntity, but initPage sets it to null when the extra is absent or
     * fails to parse; a null intent leaves it unchanged.
     */
    var userEntity: UserEntity? = UserEntity()
    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Last follow status delivered by the view model; it is passed back unchanged to
     * changeFollowStatus when the follow button is clicked.
     */
    var followStatus = 0
    /**
     * Subscription of the pending bubble timer, kept so that initPage and onDestroy can cancel it.
     */
    var disposable: Disposable? = null

    /**
     * Greets the user through IMCoreModule with this page's userId plus the nickname and head
     * image from userEntity. This needs a non-null userEntity with both fields set, or the !!
     * operators throw a NullPointerException.
     */
    private fun sendSelfInfo() {
        val entity = UserEntity()
        entity.userId = userId
        entity.nickName = userEntity?.nickName!!
        entity.headImg = userEntity?.headImg!!
        IMCoreModule.instance.greetUser(entity)
    }

    /**
     * A null argument leaves every view untouched. Otherwise the header, badges, buttons and voice
     * player are filled from the fetched target user.
     */
    private fun bindUserInfo(targetUserEntity: TargetUserEntity?) {
        if (targetUserEntity != null) {
            // With accost 0 only the private-letter button is visible and with 1 only the accost
            // button; any other value passes false for both.
            ViewUtils.setVisibility(
                findViewById<View>(R.id.tvPrivateLetter),
                targetUserEntity.accost == 0
            )
            ViewUtils.setVisibility(
                findViewById<View>(R.id.tvAccost),
                targetUserEntity.accost == 1
            )
            findViewById<ImageView>(R.id.ivRight)?.setOnClickListener {
                // Acting on the target user needs an unset gender or realnameStatus 1; anyone else
                // gets a dialog offering to route to the auth action instead.
                if (UserSession.isGenderUnset || UserSession.realnameStatus == 1) {
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionIds.targetUserActionId()
                    // The route parameter is a fresh TargetUserEntity built through its accessible
                    // no-arg constructor. Only a few fields are copied, and the head-image field
                    // takes the detail background URL.
                    actionEntity.param = TargetUserEntity::class.java.getDeclaredConstructor()
                        .apply { isAccessible = true }.newInstance().apply {
                            targetUserAid = targetUserEntity.targetUserAid
                            targetUserNickname = targetUserEntity.targetUserNickname
                            targetUserHeadImg = targetUserEntity.targetUserDetailBg
                            targetUserAge = targetUserEntity.targetUserAge
                            userLevel = targetUserEntity.userLevel
                        }
                    AppGlobals.routeParser!!.parserRouteAction(this@UserPageActivity, actionEntity)
                } else {
                    ActionAlertDialog.Builder()
                        .withContent(getString(R.string.userpage_dlg_content))
                        .setConfirmWithCallback(getString(R.string.auth_to)) {
                            val actionEntity = ActionEntity()
                            actionEntity.id = ActionIds.authId()
                            AppGlobals.routeParser!!.parserRouteAction(this@UserPageActivity, actionEntity)
                        }
                        .setCancelWithCallback(getString(R.string.cancel)) {
                            true
                        }.build().showDialog(supportFragmentManager, ActionAlertDialog::class.java.name)
                }
            }
            // Used only below, to hide the avatar-certification badge for users whose gender is a
            // zero value.
            val isNoneGender = UserSession.isZeroValue(targetUserEntity.targetUserGender)
            ImageLoader.loadInto(
                findViewById<SimpleDraweeView>(R.id.sdHeadImg),
                targetUserEntity.targetUserDetailBg
            )
            // Names over 6 UTF-16 units are cut to 6 and get "..." appended, so "ABCDEFGH" becomes
            // "ABCDEF..." while "ABCDEF" stays unchanged.
            var nickName = targetUserEntity.targetUserNickname
            if (targetUserEntity.targetUserNickname.length > 6) {
                nickName =
                    targetUserEntity.targetUserNickname.substring(
                        0,
                        6
                    ) + "..."
            }

            // The truncated name is also what the private-letter click later reads back from this
            // TextView as the chat title.
            findViewById<TextView>(R.id.tvUserName).text = nickName
            val collapsingToolbar = findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)
            if (collapsingToolbar != null) {
                collapsingToolbar.title = nickName
                collapsingToolbar.setCollapsedTitleTextColor(Color.BLACK)
                collapsingToolbar.setExpandedTitleColor(Color.WHITE)
            }
            // Label 1 marks a new user, 2 godness and 3 immortal, so at most one of these flags is
            // true; any targetUserVip above zero counts as VIP.
            findViewById<UserComInfoView>(R.id.userComInfo)
                .setSexAge(targetUserEntity.targetUserGender, targetUserEntity.targetUserAge)
                .setGodness(targetUserEntity.targetUserLabel == 2)
                .setNewUser(targetUserEntity.targetUserLabel == 1)
                .setImmortal(targetUserEntity.targetUserLabel == 3)
                .setVip(targetUserEntity.targetUserVip > 0)
                .setLevel(targetUserEntity.targetUserGender, targetUserEntity.userLevel)
            findViewById<TextView>(R.id.tvSignature).text =
                if (targetUserEntity.targetUserSignature.isNullOrEmpty()) getString(R.string.user_sign_default) else targetUserEntity.targetUserSignature
            findViewById<MyTextView>(R.id.tvUserId).text =
                "ID:" + targetUserEntity.targetUserAid
            // The badge needs both a non-zero gender and targetUserAvatarAuth equal to 1.
            ViewUtils.setVisibility(
                findViewById<View>(R.id.certification_im),
                !isNoneGender && targetUserEntity.targetUserAvatarAuth == 1
            )
            // The voice row is shown only when a voice URL exists, but the click listener below is
            // attached either way.
            ViewUtils.setVisibility(
                findViewById<View>(R.id.llVoice),
                !targetUserEntity.targetUserVoice.isNullOrEmpty()
            )
            findViewById<LinearLayout>(R.id.llVoice).setOnClickListener {
                // While audio plays, a click only calls stopPlay. The icons are reset solely
                // inside the completion callback passed to startPlay.
                if (AudioPlayer.getInstance().isPlaying) {
                    AudioPlayer.getInstance().stopPlay()
                } else {
                    findViewById<ImageView>(R.id.ivVoice).setImageResource(R.drawable.ic_userpage_voice_stop)
                    findViewById<ImageView>(R.id.ivVoiceIcon)
                        .setImageResource(R.drawable.play_voice_message_white)
                    val voiceDrawable = findViewById<ImageView>(R.id.ivVoiceIcon).drawable
                    // The play_voice_message_white drawable must be an AnimationDrawable, or this
                    // cast throws a ClassCastException.
                    val drawable = (voiceDrawable as AnimationDrawable)
                    drawable.start()
                    AudioPlayer.getInstance()
                        .startPlay(targetUserEntity.targetUserVoice) {
                            // The completion callback posts to the icon view so the drawable and
                            // images are changed on that view's UI thread; the ?. calls skip views
                            // that findViewById no longer returns.
                            findViewById<ImageView>(R.id.ivVoiceIcon)?.post {
                                drawable.stop()
                                findViewById<ImageView>(R.id.ivVoiceIcon)?.setImageResource(R.drawable.voice_msg_playingwhite_3)
                                findViewById<ImageView>(R.id.ivVoice)?.setImageResource(R.drawable.ic_userpage_voice_play)
                            }
                        }
                }
            }
            // A violateStatus of 1 shows a blocking notice whose confirm button closes the page.
            if (targetUserEntity.violateStatus == 1) {
                CommonAlertDialog.Builder().withContent(getString(R.string.chat_user_ill))
                    .withConfirmAction(getString(R.string.sure_i_known)) {
                        finish()
                    }.build().showDialog(supportFragmentManager, CommonAlertDialog::class.java.name)
            }
        }
    }

    /**
     * Only the layout is set here; views are looked up later in bindTitleViews and initPage.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_userpage)
    }

    /**
     * Runs on first setup and on every new intent: it re-parses the user, restarts the bubble
     * timer and rebuilds the tab pager. isNewIntent is not read in the body.
     */
    private fun initPage(intent: Intent?, isNewIntent: Boolean) {
        intent?.apply {
            val stringExtra = getStringExtra("intentJsonParam")
            // Missing or malformed JSON makes userEntity null, so userId becomes "" and the bubble
            // shows empty head and name strings.
            userEntity = if (stringExtra == null) null else try {
                Gson().fromJson<UserEntity>(stringExtra,
                    object : TypeToken<UserEntity>() {}.type)
            } catch (e: Exception) {
                null
            }
        }
        // Any earlier timer is cancelled first, so a new intent does not leave two bubble
        // callbacks pending.
        val localDisposable = disposable
        if (localDisposable != null && !localDisposable.isDisposed) {
            disposable!!.dispose()
        }
        // The timer emits once after 3 seconds and then completes, so all the work is in
        // onComplete on the main thread. onNext ignores the single emitted value.
        Observable.timer(
            3,
            TimeUnit.SECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onComplete() {
                    // The bubble is anchored to the video button. Clicking it greets the user just
                    // like the video button does, so it shares sendSelfInfo's non-null userEntity
                    // precondition.
                    val arrowBubbleView = findViewById<ArrowBubbleView>(R.id.arrowBubble)
                    val tvMyVideo = findViewById<TextView>(R.id.tvVideo)
                    val ivHead = userEntity?.headImg ?: ""
                    val userName = userEntity?.nickName ?: ""
                    arrowBubbleView.show(
                        tvMyVideo, ivHead, userName,
                        getString(R.string.userpage_arrowbubble_content)
                    )
                    findViewById<ArrowBubbleView>(R.id.arrowBubble)
                        .clickBlock = {
                            sendSelfInfo()
                        }
                }

                override fun onSubscribe(d: Disposable) {
                    // Stored so that a later initPage call or onDestroy can cancel the timer.
                    disposable = d
                }

                override fun onNext(t: Long) {}

                override fun onError(e: Throwable) {}
            })
        // Keeps up to two pages alive on each side of the current one, so with three tabs none is
        // destroyed while swiping.
        findViewById<ViewPager2>(R.id.tabViewPager)?.offscreenPageLimit = 2
        val userPageTabList: List<HomeTabEntity> =
            AppInitializer.loadGlobalConfig().userpageTabShowList
        // The adapter receives the activity itself as its FragmentCreator before it is attached,
        // so every page comes from create().
        val tabPagerAdapter =
            HomeTabPagerAdapter(userPageTabList, supportFragmentManager, lifecycle)
        val defaultTab = findDefaultTabIndex(userPageTabList)
        findViewById<ViewPager2>(R.id.tabViewPager)?.apply {
            tabPagerAdapter.fragmentCreator = this@UserPageActivity
            adapter = tabPagerAdapter
        }
        // The mediator makes one tab per entry, and configureTab styles the default tab as
        // selected because the pager still starts at page 0.
        TabLayoutMediator(findViewById(R.id.tabLayout),
            findViewById<ViewPager2>(R.id.tabViewPager),
            TabLayoutMediator.TabConfigurationStrategy { tab, i ->
                configureTab(
                    userPageTabList,
                    defaultTab,
                    tab,
                    i
                )
            }).attach()
        // The jump to the default tab is delayed 50 ms and made without animation, after the
        // mediator has attached.
        findViewById<TabLayout>(R.id.tabLayout)
            ?.postDelayed({
                findViewById<ViewPager2>(R.id.tabViewPager)?.setCurrentItem(defaultTab, false)
            },50)
        // Each call adds a new TabSelectionListener, which updates the tab styling on every later
        // selection change.
        findViewById<TabLayout>(R.id.tabLayout)?.addOnTabSelectedListener(TabSelectionListener())
    }

    /**
     * Returns the index of the first entry whose default is above zero, else 0. For defaults [0,
     * 0, 1, 1] it returns 2, and for an empty list the range 0..-1 is empty, so it returns 0.
     */
    private fun findDefaultTabIndex(entityList: List<HomeTabEntity>): Int {
        for (i in 0..entityList.size - 1) {
            if (entityList[i].default > 0) {

                return i
            }
        }
        return 0
    }

    /**
     * Read again on every access, so it tracks whatever userEntity holds at that moment and falls
     * back to "".
     */
    private val userId: String
        get() = userEntity?.userId ?: ""

    /**
     * Inflates the custom tab view and sets its title. Only the default tab starts with the
     * selected text and underline; later changes come from TabSelectionListener.
     */
    private fun configureTab(
        userPageTabList: List<HomeTabEntity>,
        defaultTab: Int,
        tab: TabLayout.Tab,
        i: Int
    ) {
        tab.setCustomView(R.layout.layout_home_tab_item)
        tab.customView?.apply {
            val tabName = findViewById<TextView>(R.id.tv_tab_name)
            val underLine = findViewById<View>(R.id.tv_tab_line)
            tabName.text = userPageTabList[i].title
            if (i == defaultTab) {
                tabName.isSelected = true
                ViewUtils.setVisibility(underLine, true)
            }
        }
    }

    /**
     * Keeps the custom tab views in step with selection: the selected tab shows its underline and
     * selected text, the unselected tab loses both, and reselection does nothing.
     */
    private class TabSelectionListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (tab != null) {
                tab.customView?.apply {
                    val tabName = findViewById<TextView>(R.id.tv_tab_name)
                    val underLine = findViewById<View>(R.id.tv_tab_line)
                    ViewUtils.setVisibility(underLine, true)
                    tabName.isSelected = true
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            if (tab != null) {
                tab.customView?.apply {
                    val tabName = findViewById<TextView>(R.id.tv_tab_name)
                    val underLine = findViewById<View>(R.id.tv_tab_line)
                    ViewUtils.setVisibility(underLine, false, true)
                    tabName.isSelected = false
                }
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {

        }
    }

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        java.lang.reflect.InvocationTargetException::class
    )
    /**
     * Tab ids 1009, 1010 and 1011 map to the photo, video and dynamic fragments, and any other id
     * yields null. Each fragment is built through its accessible no-arg constructor and gets an
     * "intentJsonParam" argument with MixPageEntity JSON of the tab's url, tag and bannerUrl plus
     * userId as read when the page is created.
     */
    override fun create(tabNode: HomeTabEntity): Fragment? {
        when (tabNode.id) {
            1009 -> {
                return PhotoFragment::class.java.getDeclaredConstructor()
                    .apply { isAccessible = true }.newInstance()?.apply {
                        arguments = Bundle().apply {
                            val gson = Gson()
                            // The elvis fallback would store "{}", the Gson JSON of an empty
                            // Object.
                            putString(
                                "intentJsonParam",
                                gson.toJson(
                                    MixPageEntity(
                                        tabNode.url,
                                        tabNode.tag,
                                        tabNode.bannerUrl,
                                        userId
                                    )
                                )?:  gson.toJson(Any()))
                        }
                    }
            }
            1010 -> {
                return VideoFragment::class.java.getDeclaredConstructor()
                    .apply { isAccessible = true }.newInstance()?.apply {
                        arguments = Bundle().apply {
                            val gson = Gson()
                            putString(
                                "intentJsonParam",
                                gson.toJson(
                                    MixPageEntity(
                                        tabNode.url,
                                        tabNode.tag,
                                        tabNode.bannerUrl,
                                        userId
                                    )
                                )?:  gson.toJson(Any()))
                        }
                    }
            }
            1011 -> {
                return DynamicFragment::class.java.getDeclaredConstructor()
                    .apply { isAccessible = true }.newInstance()?.apply {
                        arguments = Bundle().apply {
                            val gson = Gson()
                            putString(
                                "intentJsonParam",
                                gson.toJson(
                                    MixPageEntity(
                                        tabNode.url,
                                        tabNode.tag,
                                        tabNode.bannerUrl,
                                        userId
                                    )
                                )?:  gson.toJson(Any()))
                        }
                    }
            }
            else -> return null
        }
    }

    /**
     * initPage runs before the fetches so that userId is already parsed. Observers are registered
     * before fetchTargetUser and fetchTargetUserStatus are called.
     */
    override protected fun bindTitleViews() {
        super.bindTitleViews()
        val viewModelFactory: ViewModelProvider.Factory = UserCenterViewModel.ViewModeFactory()
        userCenterViewModel = ViewModelProvider(this, viewModelFactory).get((UserCenterViewModel::class.java))
        initPage(intent, false)
        // The top padding of the back and right icons equals the status bar height because the
        // page draws under it in immersive mode.
        findViewById<ImageView>(R.id.ivLeft).setPadding(0, ScreenUtils2.getStatusBarHeight(this), 0, 0)
        findViewById<ImageView>(R.id.ivRight).setPadding(0, ScreenUtils2.getStatusBarHeight(this), 0, 0)
        userCenterViewModel.let {
            it.targetUserResult?.observe(this) { targetUserEntity: TargetUserEntity? ->
                bindUserInfo(
                    targetUserEntity
                )
            }
        }
        userCenterViewModel.let {
            it.targetUserFollowStatusResult?.observe(this
            ) { targetUserFollowStatusBean: TargetUserFollowStatus? ->
                targetUserFollowStatusBean?.let {
                    // followStatus is stored for any value, but the button text changes only for 0
                    // (follow text) and 1 (unfollow text).
                    followStatus = it.followStatus
                    if (it.followStatus == 0) {
                        findViewById<TextView>(R.id.tvFollow).text = getString(R.string.userpage_follow)
                    } else if (it.followStatus == 1) {
                        findViewById<TextView>(R.id.tvFollow).text = getString(R.string.userpage_unfollow)
                    }
                }
            }
        }
        userCenterViewModel.let {
            it.changeFollowStatusResult?.observe(this) {
                // After a follow change, the status is fetched again, so both the button text and
                // followStatus come from the refreshed result.
                userCenterViewModel?.fetchTargetUserStatus(userId)
            }
        }
        userCenterViewModel?.accostSuccResult?.observe(this) {
            // A successful accost registers the user as a stranger conversation and swaps the
            // accost button for the private-letter button.
            ConversationConfig.instance.addStrangerId(userId)
            ToastUtils.showToast(getString(R.string.userpage_accost_succ))
            ViewUtils.setVisibility(findViewById<View>(R.id.tvPrivateLetter), true)
            ViewUtils.setVisibility(findViewById<View>(R.id.tvAccost), false)
        }
        // Both fetches use userId as it stands after initPage; with no parsed user they are called
        // with "".
        userCenterViewModel?.fetchTargetUser(userId)
        userCenterViewModel?.fetchTargetUserStatus(userId)
        findViewById<ImageView>(R.id.ivLeft)?.setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvFollow)?.setOnClickListener {
            // This is the same gate as the right icon. Gated users who try to follow themselves
            // only get a toast.
            if (UserSession.isGenderUnset || UserSession.realnameStatus == 1) {
                if (UserSession.isCurrentUser(userId)) {
                    ToastUtils.showToast(getString(R.string.userpage_cannot_follow_self))
                } else {
                    userCenterViewModel?.changeFollowStatus(userId, followStatus)
                }
            } else {
                ActionAlertDialog.Builder()
                    .withContent(getString(R.string.userpage_dlg_content))
                    .setConfirmWithCallback(getString(R.string.auth_to)) {
                        val actionEntity = ActionEntity()
                        actionEntity.id = ActionIds.authId()
                        AppGlobals.routeParser!!.parserRouteAction(this@UserPageActivity, actionEntity)
                    }
                    .setCancelWithCallback(getString(R.string.cancel)) {
                        true
                    }.build().showDialog(supportFragmentManager, ActionAlertDialog::class.java.name)
            }
        }
        findViewById<TextView>(R.id.tvPrivateLetter)?.setOnClickListener {
            val actionEntity = ActionEntity()
            actionEntity.id = ActionIds.chatId()
            // The chat route parameter is built through SimpleChatEntity's accessible no-arg
            // constructor. The title is the possibly truncated on-screen name, and headImg comes
            // from the intent's userEntity, not from the fetched target user.
            actionEntity.param = SimpleChatEntity::class.java.getDeclaredConstructor()
                .apply { isAccessible = true }.newInstance().apply {
                    userId = this@UserPageActivity.userId
                    title =
                        findViewById<TextView>(R.id.tvUserName).text.toString()
                    headImg = userEntity?.headImg
                }
            AppGlobals.routeParser!!.parserRouteAction(this@UserPageActivity, actionEntity)
        }

        findViewById<TextView>(R.id.tvAccost).setOnClickListener {
            // The result arrives through the accostSuccResult observer registered above.
            userCenterViewModel?.accostToOther(userId)
        }

        // It goes through the same greeting path as the bubble click.
        findViewById<TextView>(R.id.tvVideo)?.setOnClickListener {
            sendSelfInfo()
        }

    }

    fun onAfterInit() {}

    /**
     * Immersive mode is why the icons get status-bar padding in bindTitleViews.
     */
    override fun isImmersiveEnabled(): Boolean {
        return true
    }

    override fun isTitleVisible(): Boolean {
        return false
    }

    /**
     * Stops the shared AudioPlayer singleton and cancels the bubble timer, so neither callback
     * works on this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        AudioPlayer.getInstance().stopPlay()
        disposable?.dispose()
    }

    /**
     * Re-runs initPage with the new intent, which re-parses the user, restarts the timer and
     * rebuilds the tabs. It does not repeat the view model fetches made in bindTitleViews.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initPage(intent, true)
    }
}
