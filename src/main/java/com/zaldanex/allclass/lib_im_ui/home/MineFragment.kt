/*
 * Shows the signed-in user's own profile page and routes each tap on it to another screen. It gets
 * a UserCenterViewModel from the host activity and observes three of its results: center info,
 * immortal status and day sign. Click handlers are attached once in initData. Each builds an
 * ActionEntity, sometimes with a param object, and passes it to AppGlobals.routeParser. The latest
 * UserHomePageEntity is kept in homePageEntity, so those handlers read current URLs and auth data
 * at tap time. renderHomePage fills text, counts and visibility from that entity, splitting many
 * entries by gender, and the window is drawn grey whenever UserSession.bgColor is 1.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.github.fastshape.MyTextView
import com.zaldanex.allclass.lib_basecore.base.BaseUiFragment
import com.zaldanex.allclass.lib_basecore.utils.NetworkUtil
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.util.VoiceSettings
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AuthIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.UserHomePageEntity
import com.zaldanex.allclass.lib_im_ui.dialog.ActionAlertDialog
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel
import com.zaldanex.allclass.lib_im_ui.usercenter.view.UserComInfoView
import com.lzf.easyfloat.EasyFloat

/**
 * 个人中心
 */
class MineFragment : BaseUiFragment() {

    /**
     * Key for the chat-price "new" badge, scoped per user by VoiceSettings.scopeKeyToUser. A
     * stored 0, also the default, keeps the badge visible. Opening the chat-price page writes 1,
     * which hides it on later loads.
     */
    private val priceNewIconKey: String = "price_new_icon"


    /**
     * Set by the centerInfoEvent observer before each render and read by the click handlers at tap
     * time. It stays null until the first result arrives, so level, invite and chat-price taps
     * made before then carry a null URL.
     */
    private var homePageEntity: UserHomePageEntity? = null
    /**
     * Taken from the host activity's ViewModelProvider, so fragments of the same activity share
     * this instance. It stays null if initData ran without an activity, and then every viewModel?.
     * call here does nothing.
     */
    private var viewModel: UserCenterViewModel? = null


    /**
     * The layout comes from the skin helper, so every skin layout must contain each view id looked
     * up below with !!, or initData and renderHomePage throw.
     */
    override fun getLayoutResId(): Int {
        return AppGlobals.skinHelper.layoutResId
    }

    /**
     * Draws the activity's whole decor view through a ColorMatrix filter on a hardware layer, so
     * it affects the entire window and not just this fragment. Saturation 0 gives greyscale, 1
     * leaves colors unchanged, and larger values strengthen them. activity!! throws if the
     * fragment is detached.
     */
    fun applySaturation(saturation: Int) {
        val paint = Paint().apply {
            val cm = ColorMatrix()
            cm.setSaturation(saturation.toFloat())
            colorFilter = ColorMatrixColorFilter(cm)
        }
        activity!!.window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    /**
     * Runs when the base views are set up, so the grey filter applies on the first display.
     */
    override fun initBaseViews(view: View?) {
        super.initBaseViews(view)
        fitStatusBar()
        // A bgColor of 1 passes saturation 0, which turns the window grey.
        if (UserSession.bgColor == 1) {
            applySaturation(0)
        }

    }

    /**
     * Show/hide transactions don't rebuild the view, so the filter is applied again each time the
     * page becomes visible. Hiding does not remove it.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (UserSession.bgColor == 1) {
                applySaturation(0)
            }
        }
    }

    /**
     * Immortal status is fetched on every resume, but only once the gender is set. The result
     * drives the rlRemind banner through the immortalAuthStatusResult observer.
     */
    override fun onResume() {
        super.onResume()
        if (!UserSession.isGenderUnset) {
            viewModel?.fetchImmortalStatus()
        }
    }

    /**
     * Each time the page is shown to the user, center info is fetched again and the EasyFloat
     * window tagged "home_entrance" is hidden.
     */
    override fun onShowToUser() {
        super.onShowToUser()
        viewModel?.fetchCenterInfo()
        EasyFloat.hide("home_entrance")
    }

    /**
     * Registers the observers first, then starts the first center-info fetch, then attaches every
     * click listener. The listeners use !! on views from view, so this must run after the view is
     * created.
     */
    override fun initData() {
        super.initData()
        viewModel = activity?.let { ViewModelProvider(it).get(UserCenterViewModel::class.java) }
        // Uses viewLifecycleOwner, so the observer goes away with the view. The entity is stored
        // before rendering so the handlers and the rendered page agree.
        this.viewModel?.centerInfoEvent?.observe(
            viewLifecycleOwner
        ) { userHomePageEntity ->
            homePageEntity = userHomePageEntity
            renderHomePage(userHomePageEntity)
        }
        // The chat-price container is always shown. Its badge shows only while the per-user flag
        // reads 0.
        view?.findViewById<View>(R.id.fl_chat_price).setVisibility(true)
        val ive: View? = view?.findViewById(R.id.iv_chat_price_new)
        ive.setVisibility(
            VoiceSettings.getInt(mContext, VoiceSettings.scopeKeyToUser(priceNewIconKey), 0) == 0
        )

        // Unlike centerInfoEvent, this observer and the day-sign one are bound to the fragment's
        // own lifecycle, not the view's. The rlRemind banner shows only when immortalAuthStatus is
        // 0.
        viewModel?.immortalAuthStatusResult?.observe(this) {
            view?.findViewById<View>(R.id.rlRemind).setVisibility(it.immortalAuthStatus == 0)
        }


        // For example, isLayer 1 with two sign entries opens the day-sign alert. isLayer 1 with an
        // empty or null list, or any other isLayer value, only shows the already-signed toast.
        viewModel?.daySignResult?.observe(this) {
            if (it.isLayer == 1 && !it.signList.isNullOrEmpty()) {
                val context = mContext
                val action = ActionEntity()
                action.id = ActionIds.daySignAlertId()
                if (context != null) {
                    // routeParser!! throws if no route parser has been set in AppGlobals.
                    AppGlobals.routeParser!!.parserRouteAction(context, action)
                }
            } else {
                ToastUtils.showToast(getString(R.string.minefragment_alreay_sign))
            }
        }
        // This first fetch fills the page. Later refreshes come from onShowToUser.
        viewModel?.fetchCenterInfo()

        // Each listener reads mContext at tap time and routes only when it is non-null. If it is
        // null the tap is silently dropped.
        view?.findViewById<TextView>(R.id.homepage_to_setting)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.settingId()
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }
        // The edit icon and the avatar open the same edit-user action.
        view?.findViewById<ImageView>(R.id.ivUserEdit)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.editUserId()
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }
        view?.findViewById<SimpleDraweeView>(R.id.user_photo)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.editUserId()
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }
        // The followed, fans and close-friend counts each open the home tab action with a
        // HomeTabEntity id of 1012, 1013 or 1014. The entity is built by reflection through its
        // declared no-arg constructor, made accessible so a non-public constructor also works.
        view?.findViewById<TextView>(R.id.user_followed)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.homeTabId()
            val homeTab = HomeTabEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            action.param = homeTab
            // The id is set after the entity is stored in action.param. Both refer to the same
            // object, so the router still sees it.
            homeTab?.id = 1012
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }
        view?.findViewById<TextView>(R.id.user_fans)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.homeTabId()
            val homeTab = HomeTabEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            action.param = homeTab
            homeTab?.id = 1013
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }
        view?.findViewById<TextView>(R.id.user_closefriend)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.homeTabId()
            val homeTab = HomeTabEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            action.param = homeTab
            homeTab?.id = 1014
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }
        view?.findViewById<TextView>(R.id.user_my_accost)!!.setOnClickListener {
            // Read at tap time, so the notice flag matches the connection when the page is opened.
            val hasNetwork = NetworkUtil.isNetworkAvailable(mContext)
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.webActivityId()
            val webIntent = WebIntent::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            action.param = webIntent
            // notice reflects connectivity at tap time. For example, user 123 with a network gives
            // uid=123&notice=1, and without one gives uid=123&notice=0.
            webIntent.url =
                "https://www.app.example/accost/index?uid=" + UserSession.userId + "&notice=" + if (hasNetwork) "1" else "0"
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }
        view?.findViewById<TextView>(R.id.user_my_moment)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.myDynamicId()
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }
        view?.findViewById<TextView>(R.id.user_my_av)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.avAction()
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }
        // The tag page gets a fresh UserHomePageEntity that carries only userInfo from the latest
        // load. Before the first load that userInfo is null.
        view?.findViewById<TextView>(R.id.user_my_tag)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.tagAction()
            val homePageEntity1 =
                UserHomePageEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            action.param = homePageEntity1
            homePageEntity1?.userInfo = homePageEntity?.userInfo
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }
        view?.findViewById<TextView>(R.id.user_day_task)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.webActivityId()
            val webIntent = WebIntent::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            action.param = webIntent
            // Read from the session at tap time, not from the loaded page entity.
            webIntent.url = UserSession.dayWelfareLink
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }

        view?.findViewById<TextView>(R.id.user_my_sign)!!.setOnClickListener {
            // Only starts the request. The daySignResult observer decides between the alert and
            // the toast.
            viewModel?.fetchDaySign()
        }

        view?.findViewById<TextView>(R.id.homepage_greet_setting)!!.setOnClickListener {
            // Only realnameStatus 1 goes straight to greeting configuration. Any other value shows
            // a dialog whose confirm button routes to the auth action.
            if (UserSession.realnameStatus == 1) {
                //去设置
                val context = mContext
                val action = ActionEntity()
                action.id = ActionIds.configGreetId()
                if (context != null) {
                    AppGlobals.routeParser!!.parserRouteAction(context, action)
                }
            } else {
                // If the activity or its fragment manager is missing, no dialog is shown.
                activity?.let { act ->
                    act.supportFragmentManager?.let { fm ->
                        ActionAlertDialog.Builder()
                            .withContent(mContext.getString(R.string.userpage_dlg_content))
                            .setConfirmWithCallback(mContext.getString(R.string.auth_to)) {
                                //去认证
                                val context = mContext
                                val action = ActionEntity()
                                action.id = ActionIds.authId()
                                if (context != null) {
                                    AppGlobals.routeParser!!.parserRouteAction(context, action)
                                }
                            }
                            .setCancelWithCallback(mContext.getString(R.string.cancel)) { true }
                            .build()
                            .showDialog(fm, ActionAlertDialog::class.java.name)
                    }
                }
            }
        }

        view?.findViewById<TextView>(R.id.homepage_my_lvl)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.webActivityId()
            val webIntent = WebIntent::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            action.param = webIntent
            // Taken from the latest loaded entity when tapped, and null before the first load.
            webIntent.url = homePageEntity?.levelUrl
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }

        view?.findViewById<TextView>(R.id.homepage_invite)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.webActivityId()
            val webIntent = WebIntent::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            action.param = webIntent
            webIntent.url = homePageEntity?.inviteUrl
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }

        // Recharge and the wallet entry further down both open home tab 1023.
        view?.findViewById<TextView>(R.id.user_to_recharge)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.homeTabId()
            val homeTab = HomeTabEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            action.param = homeTab
            homeTab.id = 1023
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }

        view?.findViewById<TextView>(R.id.homepage_beat_setting)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.beatSettingAction()
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }
        // Opens home tab 1024. renderHomePage switches this button's text between get and renew
        // based on isVip.
        view?.findViewById<MyTextView>(R.id.user_vip_get)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.homeTabId()
            val homeTab = HomeTabEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            action.param = homeTab
            homeTab.id = 1024
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }

        // Opens the profit screen. renderHomePage shows femaleEarningsLayout only when isFemale is
        // false.
        view?.findViewById<ImageView>(R.id.ivFemalEarnings)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.myProfitId()
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }
        // The banner opens real-name auth. It is visible only while immortalAuthStatus is 0.
        view?.findViewById<RelativeLayout>(R.id.rlRemind)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.realNameAuthId()
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }

        view?.findViewById<TextView>(R.id.homepage_wallet)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.homeTabId()
            val homeTab = HomeTabEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            action.param = homeTab
            homeTab.id = 1023
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }


        // The diamond row opens the wallet with no param. The gold row opens it with a
        // CommonIntentEntity whose content is "gold".
        view?.findViewById<RelativeLayout>(R.id.rl_diamond)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.walletAction()
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }
        view?.findViewById<RelativeLayout>(R.id.rl_gold)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.walletAction()
            val commonIntent =
                CommonIntentEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            action.param = commonIntent
            commonIntent.content = "gold"
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }
        view?.findViewById<TextView>(R.id.homepage_my_auth)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.authId()
            val authIntent =
                AuthIntentEntity::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            action.param = authIntent
            // If no entity is loaded yet or its bindStatus is null, the elvis returns from the
            // listener and nothing is routed.
            authIntent.bindStatus = homePageEntity?.bindStatus ?: return@setOnClickListener
            authIntent.realNameAuth = homePageEntity?.realNameAuth
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }
        view?.findViewById<TextView>(R.id.homepage_to_kf)!!.setOnClickListener {
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.webActivityId()
            val intentEntity = WebIntent::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            action.param = intentEntity
            // The customer-service page opens with its title hidden and page set to "vip".
            intentEntity.url = "https://www.app.example/main/kfchat?uid=" + UserSession.userId
            intentEntity.showTitle = false
            intentEntity.page = "vip"
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }

        view?.findViewById<TextView>(R.id.homepage_chat_price)!!.setOnClickListener {
            val home = homePageEntity
            // Only realCertify 0 shows the certify dialog, and the badge is left untouched in that
            // case. A null entity does not equal 0, so a tap before the first load clears the
            // badge and routes with a null URL.
            if (home?.realCertify == 0) {
                // 没有认证
                val act = activity
                if (act != null) {
                    CommonAlertDialog.Builder()
                        .withTitle(mContext.getString(R.string.tips))
                        .withContent(act.getString(R.string.mine_realcertify_content))
                        .withConfirmAction(act.getString(R.string.mine_realcertify_go)) {
                            // act was checked non-null before the builder ran, so the confirm
                            // action routes without another null check.
                            val context = act
                            val action = ActionEntity()
                            action.id = ActionIds.realNameAuthId()
                            AppGlobals.routeParser!!.parserRouteAction(context, action)
                        }
                        .build().showDialog(act.supportFragmentManager, CommonAlertDialog::class.java.name)
                }
                return@setOnClickListener
            }
            // The badge is hidden at once and 1 is stored, so later loads of initData also keep it
            // hidden for this user.
            view?.findViewById<View>(R.id.iv_chat_price_new).setVisibility(false)
            VoiceSettings.putValue(mContext, VoiceSettings.scopeKeyToUser(priceNewIconKey), 1)
            val context = mContext
            val action = ActionEntity()
            action.id = ActionIds.webActivityId()
            val intentEntity = WebIntent::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            action.param = intentEntity
            intentEntity.url = home?.chatPriceUrl
            if (context != null) {
                AppGlobals.routeParser!!.parserRouteAction(context, action)
            }
        }

    }

    /**
     * Writes one UserHomePageEntity onto the views: profile and label badges, gender-split
     * entries, auth text, invite and level entries, counts, VIP texts and balances. Views it
     * doesn't touch, for example on a null userInfo or an unknown status code, keep the values
     * they already show.
     */
    private fun renderHomePage(pageEntity: UserHomePageEntity) {
        pageEntity?.let {
            val user = pageEntity.userInfo
            if (user != null) {
                // A membership bought in this session counts from here on, as at the next sign-in.
                UserSession.updateVip(user.isVip)
                // This one flag decides the gender split. Accost, tag, beat and greet settings,
                // womenfunction and femaleEarningsLayout show when it is false. Day task and sign
                // show when it is true.
                val isFemale = UserSession.isZeroValue(user.gender)
                view?.findViewById<TextView>(R.id.user_name)!!.text = user.nickName
                ImageLoader.loadInto(view?.findViewById<SimpleDraweeView>(R.id.user_photo), user.headImg)
                // The ID text comes from UserSession.userId, not from the loaded userInfo.
                view?.findViewById<MyTextView>(R.id.user_id)!!.text =
                    "ID:" + UserSession.userId
                view?.findViewById<TextView>(R.id.tvTodayProfit)!!.text = pageEntity.todayProfit
                view?.findViewById<TextView>(R.id.tvYesterdayProfit)!!.text = pageEntity.yesterdayProfit
                view?.findViewById<TextView>(R.id.tvMonthProfit)!!.text = pageEntity.monthProfit
                // userLabel picks at most one badge. 1 sets new user, 2 sets goddess and 3 sets
                // immortal, so a label of 3 leaves the other two false. VIP shows for any isVip
                // above 0.
                view?.findViewById<UserComInfoView>(R.id.userComInfo)!!
                    .setSexAge(user.gender, user.userAge)
                    .setGodness(user.userLabel == 2)
                    .setNewUser(user.userLabel == 1)
                    .setImmortal(user.userLabel == 3)
                    .setVip(user.isVip > 0)
                    .setLevel(user.gender, user.userLevel)

                view?.findViewById<View>(R.id.user_my_accost).setVisibility(!isFemale)
                view?.findViewById<View>(R.id.user_my_tag).setVisibility(!isFemale)
                view?.findViewById<View>(R.id.user_day_task).setVisibility(isFemale)
                view?.findViewById<View>(R.id.homepage_beat_setting).setVisibility(!isFemale)
                view?.findViewById<View>(R.id.homepage_greet_setting).setVisibility(!isFemale)
                view?.findViewById<View>(R.id.womenfunction).setVisibility(!isFemale)
                view?.findViewById<View>(R.id.user_my_sign).setVisibility(isFemale)
                view?.findViewById<View>(R.id.femaleEarningsLayout).setVisibility(!isFemale)
            }
            val authUserEntity = pageEntity.realNameAuth
            if (authUserEntity != null) {
                // curStatus 0 to 3 map to in-progress, done, failed and to-authenticate texts. Any
                // other value leaves auth_tag unchanged.
                when (authUserEntity.curStatus) {
                    0 -> {
                        view?.findViewById<TextView>(R.id.auth_tag)!!.text =
                            getString(
                                R.string.auth_ing
                            )
                    }
                    1 -> {
                        view?.findViewById<TextView>(R.id.auth_tag)!!.text =
                            getString(
                                R.string.auth_done
                            )
                    }
                    2 -> {
                        view?.findViewById<TextView>(R.id.auth_tag)!!.text =
                            getString(
                                R.string.auth_fail
                            )
                    }
                    3 -> {
                        view?.findViewById<TextView>(R.id.auth_tag)!!.text =
                            getString(
                                R.string.auth_to
                            )
                    }
                }
            }
            // Invite visibility comes from the session's authUserEntity.inviteSwitch, not from the
            // page entity. Both the entry and its companion view show only when it is 1.
            view?.findViewById<View>(R.id.homepage_invite).setVisibility(
                UserSession.authUserEntity.inviteSwitch == 1
            )
            view?.findViewById<View>(R.id.homepage_invite_view).setVisibility(
                UserSession.authUserEntity.inviteSwitch == 1
            )
            // The level entry shows only when levelStatus is 1. Its URL is read from
            // homePageEntity at tap time.
            view?.findViewById<View>(R.id.homepage_my_lvl).setVisibility(
                pageEntity.levelStatus == 1
            )

            // The VIP and recharge containers share one rule: they show when gender is unset or
            // realnameStatus is not 1. For example, a user with gender set and realnameStatus 1
            // sees neither.
            view?.findViewById<View>(R.id.user_vip_container).setVisibility(
                UserSession.isGenderUnset || UserSession.realnameStatus != 1
            )

            view?.findViewById<View>(R.id.user_recharge_container).setVisibility(
                UserSession.isGenderUnset || UserSession.realnameStatus != 1
            )

            // Fans, followed and miyou counts are written as plain numbers with toString.
            view?.findViewById<TextView>(R.id.user_fans)!!
                .setText(pageEntity.fansCount.toString())
            view?.findViewById<TextView>(R.id.user_followed)!!
                .setText(pageEntity.followCount.toString())
            view?.findViewById<TextView>(R.id.user_closefriend)!!
                .setText(pageEntity.miyouCount.toString())

            // Only isVip 1 shows the prefixed end time and the renew text. Any other value shows
            // the default tip and the get text.
            if (pageEntity.isVip == 1) {
                view?.findViewById<TextView>(R.id.user_vip_tip)!!
                        .text = getString(R.string.title_closefriend) + pageEntity.vipEndtime
                view?.findViewById<MyTextView>(R.id.user_vip_get)!!
                    .text = getString(R.string.user_homepage_vip_xf)
            } else {
                view?.findViewById<TextView>(R.id.user_vip_tip)!!
                        .text = getString(R.string.user_vip_tip)
                view?.findViewById<MyTextView>(R.id.user_vip_get)!!
                    .text = getString(R.string.user_homepage_vip_get)
            }

            // The gold row, which opens the wallet with "gold", shows only when usercoin is above
            // 0. For example, usercoin 0 hides it.
            view?.findViewById<View>(R.id.rl_gold).setVisibility(pageEntity.usercoin > 0)
            getString(R.string.title_closefriend) +pageEntity.vipEndtime
            // user_glod shows usercoin and user_coin shows userGold.
            view?.findViewById<TextView>(R.id.user_glod)!!
                .text = pageEntity.usercoin.toString()
            view?.findViewById<TextView>(R.id.user_coin)!!
                .text = pageEntity.userGold.toString()
            // The award icon shows only when bShowAward is 1.
            view?.findViewById<View>(R.id.ivAward).setVisibility(pageEntity.bShowAward==1)
        }

    }

}
