/*
 * Runs the home screen: it builds a tab pager from the global home tab list, wires the top-bar
 * shortcuts to route actions, and shows promotional widgets such as the red packet countdown, the
 * gold box, the award view, the winner wall and looping banners, plus a floating activity banner.
 * initBaseViews sets the first visibility states and click listeners. initData creates
 * HomeViewModel, observes its LiveData results and RxBus events, attaches the tabs, and then
 * starts the loads whose results come back through the handle* methods. The handlers look their
 * views up from the fragment's root view on each call. The floating banner's state is shared
 * through bannerShowing, which handleActivityBanners writes and onShowToUser reads.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.app.Activity
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.base.BaseUiFragment
import com.zaldanex.allclass.lib_basecore.utils.NetworkUtil
import com.zaldanex.allclass.lib_basecore.view.recyclerview.AutoPollRecyclerView
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.AppInitializer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIRedpacketGetEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerEntity
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerListEntity
import com.zaldanex.allclass.lib_im_ui.bean.GoldBoxEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeInfoStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopNotityEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UICloseGoldBoxEvent
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventIMSysMsgNotify
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventWinnerWallMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIRedPacketNotifyEvent
import com.zaldanex.allclass.lib_im_ui.dialog.ActionAlertDialog
import com.zaldanex.allclass.lib_im_ui.home.view.ActivityLoopBannerView
import com.zaldanex.allclass.lib_im_ui.home.view.HomeMaleEditAwardView
import com.zaldanex.allclass.lib_im_ui.home.view.LoopBannerView
import com.zaldanex.allclass.lib_im_ui.home.view.RedPacketFlEnvelopView
import com.zaldanex.allclass.lib_im_ui.usercenter.recharge.AutoPollAdapter
import com.zaldanex.allclass.lib_utils.PermissionHelper
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.utils.DisplayUtils
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.abs

/**
 * Implements FragmentCreator so that HomeTabPagerAdapter can ask create for the fragment behind
 * each home tab.
 */
class HomeFragment : BaseUiFragment(), HomeTabPagerAdapter.FragmentCreator {

    /**
     * Assigned in initData and null until then, so the safe calls on it, as in onShowToUser, do
     * nothing before that point.
     */
    var viewModel: HomeViewModel? = null
    /**
     * Latest red envelop from the view model; handleRedEnvelopNotify changes its type and count in
     * place and reposts this same object.
     */
    var redEnvelop: RedEnvelopEntity? = null
    /**
     * Last gold box received; onGoldBoxClick does nothing while it is null and otherwise passes it
     * on as the route parameter.
     */
    var goldBox: GoldBoxEntity? = null
    /**
     * Filled only when EasyFloat inflates the floating layout and calls setupActivityBanner;
     * banner lists that arrive earlier are not kept.
     */
    var activityBanner: ActivityLoopBannerView? = null
    /**
     * Becomes true once a non-empty activity banner list arrives and false on an empty or null
     * one; onShowToUser uses it to decide whether to show the "home_entrance" float again.
     */
    var bannerShowing: Boolean = false
    /**
     * Cleared in onDetach; the RxBus subscriptions made in initData go into the view model's
     * disposables, not into this container.
     */
    var disposables = CompositeDisposable()
    /**
     * One adapter instance for the winner wall, created on first use and attached to the wall's
     * RecyclerView in initData.
     */
    private val wallAdapter: AutoPollAdapter by lazy { AutoPollAdapter() }

    /**
     * Returns the index of the first tab whose default is positive, so defaults [0, 0, 2, 1] give
     * 2; an empty list, or one with no positive default, gives 0.
     */
    private fun findDefaultTabIndex(list: List<HomeTabEntity>): Int {
        list.forEachIndexed { index, item ->
            if (item.default > 0) return index
        }
        return 0
    }

    /**
     * Hands the adapter a page whose list holds only this text, then starts the wall's auto
     * scrolling; if the view is already gone, the start is skipped.
     */
    private fun showWinnerWallMessage(text: String) {
        wallAdapter.setData(PageHead<String>().apply {
            list = arrayListOf(text)
        })
        view?.findViewById<AutoPollRecyclerView>(R.id.tvWallRecyclerView)?.start()
    }

    /**
     * Stores the entity for later notify updates and restarts the entrance countdown from
     * envelopTime plus one, so 30 starts it at 31. The entrance stays visible only when
     * envelopCheck is 1, and the fragment's view must exist when this runs.
     */
    private fun handleRedEnvelop(fragment: HomeFragment, entity: RedEnvelopEntity) {
        fragment.redEnvelop = entity
        fragment.view!!.findViewById<RedPacketFlEnvelopView>(R.id.redPacketEntranceView)
            .startCountdown(entity.envelopTime + 1)
        ViewUtils.setVisibility(
            fragment.view?.findViewById(R.id.redPacketEntranceView),
            entity.envelopCheck == 1
        )
    }

    /**
     * When no envelop has been stored yet, the field copies and the event post are all skipped.
     * The countdown still restarts from envelopnext plus one, and an envelopnext of 0 hides the
     * entrance.
     */
    private fun handleRedEnvelopNotify(fragment: HomeFragment, entity: RedEnvelopNotityEntity) {
        fragment.redEnvelop?.envelopType = entity.envelopType
        fragment.redEnvelop?.envelopNum = entity.envelopNum
        fragment.redEnvelop?.let { RxBus.post(UIRedPacketNotifyEvent(it)) }
        fragment.view!!.findViewById<RedPacketFlEnvelopView>(R.id.redPacketEntranceView)
            .startCountdown(entity.envelopnext + 1)
        ViewUtils.setVisibility(
            fragment.view?.findViewById(R.id.redPacketEntranceView),
            entity.envelopnext != 0
        )
    }

    /**
     * The box shows only while checkStatus is 0; any other status hides it until a later result
     * says 0 again.
     */
    private fun handleGoldBox(fragment: HomeFragment, entity: GoldBoxEntity) {
        fragment.goldBox = entity
        ViewUtils.setVisibility(
            fragment.view?.findViewById(R.id.ivGoldBox),
            entity.checkStatus == 0
        )
    }

    /**
     * The award view needs both an unset gender and a showStatus of 0, and its gold text is desc
     * in that case and empty otherwise. The heart-free label needs an unset gender and at least
     * one coupon. The rank icon shows only when honorBtn is 1.
     */
    private fun handleHomeInfoStatus(fragment: HomeFragment, entity: HomeInfoStatusEntity) {
        ViewUtils.setVisibility(
            fragment.view?.findViewById(R.id.awardView),
            UserSession.isGenderUnset && entity.showStatus == 0
        )
        fragment.view!!.findViewById<HomeMaleEditAwardView>(R.id.awardView)
            .setCompleteGoldText(if (entity.showStatus == 0) entity.desc else "")
        ViewUtils.setVisibility(
            fragment.view?.findViewById(R.id.topHeartFree),
            UserSession.isGenderUnset && entity.couponNum > 0,
        )
        ViewUtils.setVisibility(
            fragment.view?.findViewById(R.id.iv_title_rank_ic),
            entity.honorBtn == 1
        )
    }

    /**
     * A null or empty list clears the flag and hides the float tagged "home_entrance". Otherwise
     * the flag is set and the list goes to activityBanner, which skips it while the float's layout
     * has not been inflated.
     */
    private fun handleActivityBanners(
        fragment: HomeFragment,
        entity: ActivityBannerListEntity
    ) {
        val banners = entity.homeActivityBannerList
        if (banners.isNullOrEmpty()) {
            fragment.bannerShowing = false
            EasyFloat.hide("home_entrance")
            return
        }
        fragment.bannerShowing = true
        fragment.activityBanner?.setBanners(banners)
    }

    /**
     * The list arrives untyped; filterIsInstance keeps only HomeBannerEntity items, so elements of
     * any other type are dropped without notice.
     */
    private fun handleLoopBanners(fragment: HomeFragment, list: List<*>) {
        fragment.view!!.findViewById<LoopBannerView>(R.id.loopbanner_block).setData(list.filterIsInstance<HomeBannerEntity>())
    }


    /**
     * Inflates the skin's own tab item layout and sets the title from the same list that feeds the
     * adapter. Only the default tab gets the selected styling here (underline shown, 20sp text).
     * Later changes are handled by the OnTabSelectedListener in initData.
     */
    private fun configureTab(
        tabList: List<HomeTabEntity>,
        selectedIndex: Int,
        tab: TabLayout.Tab,
        position: Int
    ) {
        tab.setCustomView(AppGlobals.skinHelper.tabItemLayoutId())
        tab.customView?.let {
            val nameView = it.findViewById<TextView>(R.id.tv_tab_name)
            val lineView = it.findViewById<View>(R.id.tv_tab_line)
            nameView.text = tabList[position].title
            if (position == selectedIndex) {
                nameView.isSelected = true
                ViewUtils.setVisibility(lineView, true)
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            }
        }
    }

    /**
     * Switches pages without a smooth scroll, and does nothing once the view is gone; initData
     * posts it 50 ms after attaching the mediator.
     */
    private fun selectTab(fragment: HomeFragment, index: Int) {
        fragment.view?.findViewById<ViewPager2>(R.id.tabViewpager)?.setCurrentItem(index, false)
    }

    /**
     * There are three paths. Gender unset opens the heartbeat action, and a real-name verified
     * user requests media permissions with 128. Anyone else gets a dialog whose confirm opens the auth
     * action and whose cancel only closes it.
     */
    private fun onHeartBeatClick(fragment: HomeFragment, view: View) {
        if (UserSession.isGenderUnset) {
            val context = fragment.mContext
            val id = ActionIds.heartbeatMatchingId()
            val entity = ActionEntity()
            entity.id = id
            context?.let { AppGlobals.routeParser!!.parserRouteAction(it, entity) }
        } else {
            if (UserSession.isRealnameVerified()) {
                PermissionHelper.requestMediaPermissions(
                    fragment.activity as Activity, 128
                )
            } else {
                fragment.activity?.supportFragmentManager?.let {
                    ActionAlertDialog.Builder()
                        .withContent(fragment.mContext.getString(R.string.userpage_dlg_content))
                        .setConfirmWithCallback(
                            fragment.mContext.getString(
                                R.string.auth_to
                            )
                        ) {
                            val context = fragment.mContext
                            val id = ActionIds.authId()
                            val entity = ActionEntity()
                            entity.id = id
                            // The elvis to Unit makes the callback yield Unit when mContext is
                            // null and nothing is routed.
                            context?.let { AppGlobals.routeParser!!.parserRouteAction(it, entity) } ?: Unit
                        }
                        .setCancelWithCallback(
                            fragment.mContext.getString(
                                R.string.cancel
                            )
                        ) {
                            // Cancel runs nothing besides returning true.
                            true
                        }
                        .build()
                        .show(it, ActionAlertDialog::class.java.name)
                }
            }
        }
    }

    /**
     * Like the other shortcut handlers, it builds an ActionEntity carrying only an action id and
     * routes it through AppGlobals.routeParser; a null mContext skips the route, while a null
     * parser throws.
     */
    private fun onLuckClick(fragment: HomeFragment, view: View) {
        val context = fragment.mContext
        val id = ActionIds.todayLuckId()
        val entity = ActionEntity()
        entity.id = id
        context?.let { AppGlobals.routeParser!!.parserRouteAction(it, entity) }
    }

    private fun onTopVoiceClick(fragment: HomeFragment, view: View) {
        val context = fragment.mContext
        val id = ActionIds.topVoiceAction()
        val entity = ActionEntity()
        entity.id = id
        context?.let { AppGlobals.routeParser!!.parserRouteAction(it, entity) }
    }

    /**
     * Only hides the immortal auth bar on this view; no state records that it was closed.
     */
    private fun onImmortalCloseClick(fragment: HomeFragment, view: View) {
        ViewUtils.setVisibility(fragment.view?.findViewById(R.id.llImmortalAuth), false)
    }

    private fun onImmortalAuthClick(fragment: HomeFragment, view: View) {
        val context = fragment.mContext
        val id = ActionIds.immortalAuthId()
        val entity = ActionEntity()
        entity.id = id
        context?.let { AppGlobals.routeParser!!.parserRouteAction(it, entity) }
    }

    /**
     * Called from the EasyFloat layout callback with the inflated float view, so the banner
     * reference and the close button come from the float, not from this fragment's layout.
     */
    private fun setupActivityBanner(fragment: HomeFragment, view: View) {
        fragment.activityBanner = view.findViewById(R.id.activity_loopbanner_block)
        view.findViewById<ImageView>(R.id.ivClose)
            .setOnClickListener { view1 -> onBannerCloseClick(view1) }
    }

    /**
     * Hides the float but leaves bannerShowing true, so onShowToUser shows it again the next time
     * home becomes visible.
     */
    private fun onBannerCloseClick(view: View) {
        EasyFloat.hide("home_entrance")
    }

    /**
     * Creates the WebIntent through its declared no-argument constructor made accessible. The url
     * is set after the object becomes entity.param, and that works because both refer to the same
     * instance.
     */
    private fun onGiftClick(fragment: HomeFragment, view: View) {
        val context = fragment.mContext
        val id = ActionIds.webActivityId()
        val entity = ActionEntity()
        entity.id = id
        val declaredConstructor = WebIntent::class.java.getDeclaredConstructor()
        declaredConstructor.setAccessible(true)
        val webIntent = declaredConstructor.newInstance()
        entity.param = webIntent
        webIntent.url = UserSession.dayWelfareLink
        context?.let { AppGlobals.routeParser!!.parserRouteAction(it, entity) }
    }

    /**
     * Fades the top content as the app bar collapses, with alpha = 1 - |offset| / height: a height
     * of 200 and an offset of -50 give 0.75, and -200 gives 0. A height of 0, before layout, skips
     * the update instead of dividing by zero.
     */
    private fun onAppBarOffset(fragment: HomeFragment, layout: AppBarLayout, offset: Int) {
        val height =
            fragment.view!!.findViewById<ConstraintLayout>(R.id.topContentRootView).height
        if (height > 0) {
            val alpha = 1f - (abs(offset).toFloat() / height)
            fragment.view!!.findViewById<ConstraintLayout>(R.id.topContentRootView).alpha = alpha
        }
    }

    private fun onRankClick(fragment: HomeFragment, view: View) {
        val context = fragment.mContext
        val id = ActionIds.homeRankId()
        val entity = ActionEntity()
        entity.id = id
        context?.let { AppGlobals.routeParser!!.parserRouteAction(it, entity) }
    }

    private fun onSearchClick(fragment: HomeFragment, view: View) {
        val context = fragment.mContext
        val id = ActionIds.searchId()
        val entity = ActionEntity()
        entity.id = id
        context?.let { AppGlobals.routeParser!!.parserRouteAction(it, entity) }
    }

    /**
     * Opens the accost web page with the user id and a notice flag, which is "1" when NetworkUtil
     * reports notices enabled and "0" otherwise; the WebIntent is created the same way as in
     * onGiftClick.
     */
    private fun onAccostClick(fragment: HomeFragment, view: View) {
        val notice = NetworkUtil.isNoticeEnabled(fragment.mContext)
        val context = fragment.mContext
        val id = ActionIds.webActivityId()
        val entity = ActionEntity()
        entity.id = id
        val declaredConstructor = WebIntent::class.java.getDeclaredConstructor()
        declaredConstructor.setAccessible(true)
        val webIntent = declaredConstructor.newInstance()
        entity.param = webIntent
        webIntent.url = (
            "http://www.app-host.example/accost/index?uid=" + UserSession.userId
                .toString() + "&notice=" + (if (notice) "1" else "0")
        )
        context?.let { AppGlobals.routeParser!!.parserRouteAction(it, entity) }
    }

    /**
     * Nothing happens until a gold box result has arrived; the stored entity travels as the route
     * parameter.
     */
    private fun onGoldBoxClick(fragment: HomeFragment, view: View) {
        fragment.goldBox?.let {
            val context = fragment.mContext
            val id = ActionIds.goldBoxAction()
            val entity = ActionEntity()
            entity.id = id
            entity.param = it
            context?.let { AppGlobals.routeParser!!.parserRouteAction(it, entity) }
        }
    }

    // Applies a saturation filter to the whole window; 0 renders it in grayscale.
    fun applyGrayscale(saturation: Int) {
        val paint = Paint()
        val colorMatrix = ColorMatrix()
        colorMatrix.setSaturation(saturation.toFloat())
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        // A hardware layer on the decor view with this paint filters everything drawn in the
        // window, not just this fragment. It requires an attached activity.
        activity!!.window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    /**
     * Returns early when the pager has no adapter yet, which is the case before initData.
     * Otherwise it refreshes the cached fragment of the current page and scrolls it to the top, if
     * it is a BaseFragment.
     */
    override fun onRefreshPage() {
        super.onRefreshPage()
        if (view!!.findViewById<ViewPager2>(R.id.tabViewpager).adapter == null) return
        val w = view!!.findViewById<ViewPager2>(R.id.tabViewpager).adapter
        (if (w is HomeTabPagerAdapter) w else null)?.getCachedFragment(
            view!!.findViewById<ViewPager2>(R.id.tabViewpager).currentItem
        )?.let {
            val woof = if (it is BaseFragment) it else null
            woof?.onRefreshPage()
            woof?.scrollToTop()
        }

    }


    /**
     * The layout depends on the skin, and since the code below reaches views with
     * view!!.findViewById, every skin layout must contain those ids.
     */
    override fun getLayoutResId(): Int = AppGlobals.skinHelper.homeLayoutId()

    override fun initBaseViews(view: View?) {
        super.initBaseViews(view)
        ViewUtils.setVisibility(
            this.view?.findViewById(R.id.loopbanner_block),
            UserSession.isOpenTVWall()
        )
        ViewUtils.setVisibility(
            this.view?.findViewById(R.id.iv_title_gift_ic),
            UserSession.isGenderUnset
        )
        // Each offset change goes to onAppBarOffset, which keeps the top content's alpha tied to
        // how far the bar has collapsed.
        this.view!!.findViewById<AppBarLayout>(R.id.homeAppBarLayout)
            .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, offset ->
                onAppBarOffset(this, layout, offset)
            })

        val skins = AppGlobals.skinHelper
        if (skins.skinName() == "yanhua") {
            this.view!!.findViewById<SimpleDraweeView>(R.id.sdHeartBeat).controller =
                Fresco.newDraweeControllerBuilder().setUri(
                    Uri.parse(
                        "res://${activity?.packageName}/${R.drawable.gif_home_heartbeat}"
                    )
                ).setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(
                        id: String?,
                        info: ImageInfo?,
                        animatable: Animatable?
                    ) {
                        animatable?.start()
                    }
                }).build()

            this.view!!.findViewById<SimpleDraweeView>(R.id.sdLuck).controller =
                Fresco.newDraweeControllerBuilder().setUri(
                    Uri.parse(
                        "res://${activity?.packageName}/${R.drawable.gif_home_luck}"
                    )
                ).setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(
                        id: String?,
                        info: ImageInfo?,
                        animatable: Animatable?
                    ) {
                        animatable?.start()
                    }
                }).build()

            this.view!!.findViewById<SimpleDraweeView>(R.id.sdTopVoice).controller =
                Fresco.newDraweeControllerBuilder().setUri(
                    Uri.parse(
                        "res://${activity?.packageName}/${R.drawable.gif_home_voice}"
                    )
                ).setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(
                        id: String?,
                        info: ImageInfo?,
                        animatable: Animatable?
                    ) {
                        animatable?.start()
                    }
                }).build()

        }

        // The accost time entry is shown only to users whose gender is set.
        ViewUtils.setVisibility(
            this.view?.findViewById(R.id.tvAccostTime),
            !UserSession.isGenderUnset,
        )

        this.view!!.findViewById<ImageView>(R.id.iv_title_search_ic).setOnClickListener {
            onSearchClick(this, it)
        }

        this.view!!.findViewById<TextView>(R.id.tvAccostTime).setOnClickListener {
            onAccostClick(this, it)
        }

        // isredPacketCanClick is read at click time, so clicks do nothing while the entrance
        // reports it cannot be clicked; the route uses the application context, not mContext.
        this.view!!.findViewById<RedPacketFlEnvelopView>(R.id.redPacketEntranceView)
            .clickBlock = {
                if (this.view!!.findViewById<RedPacketFlEnvelopView>(R.id.redPacketEntranceView)
                        .isredPacketCanClick
                ) {
                    val context = AppGlobals.appContext
                    val id = ActionIds.redPacketAction()
                    val entity = ActionEntity()
                    entity.id = id
                    context?.let { AppGlobals.routeParser!!.parserRouteAction(it, entity) }
                }
            }
        this.view!!.findViewById<ImageView>(R.id.ivGoldBox).setOnClickListener {
            onGoldBoxClick(this, it)
        }

        // The heartbeat label text depends on the same gender check that onHeartBeatClick branches
        // on.
        this.view!!.findViewById<TextView>(R.id.tvHeartBeat).text =
            getString(
                if (UserSession.isGenderUnset)
                    R.string.home_top_heartbeat
                else R.string.wait_call_female_title
            )
        this.view!!.findViewById<FrameLayout>(R.id.flHeartBeat).setOnClickListener {
            onHeartBeatClick(this, it)
        }
        this.view!!.findViewById<FrameLayout>(R.id.flLuck).setOnClickListener {
            onLuckClick(this, it)
        }
        this.view!!.findViewById<FrameLayout>(R.id.flTopVoice).setOnClickListener {
            onTopVoiceClick(this, it)
        }
        this.view!!.findViewById<HomeMaleEditAwardView>(R.id.awardView).clickClose = {
            ViewUtils.setVisibility(this.view?.findViewById(R.id.awardView), false)
        }
        this.view!!.findViewById<ImageView>(R.id.ivImmortalClose).setOnClickListener {
            onImmortalCloseClick(this, it)
        }
        this.view!!.findViewById<TextView>(R.id.tvImmortalAUth).setOnClickListener {
            onImmortalAuthClick(this, it)
        }

        // The float is attached to whatever activity AppGlobals reports as current, anchored
        // bottom-right with offsets -40 and -340, and cannot be dragged. Its tag "home_entrance"
        // is the key that the hide and show calls in this class use.
        val activity = AppGlobals.getCurrentActivity()
        activity?.let { it ->
            EasyFloat.with(it)
                .setGravity(Gravity.BOTTOM or Gravity.RIGHT, -40, -340)
                .setDragEnable(false)
                .setTag("home_entrance")
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setLayout(R.layout.layout_itemview_activityloopbanner) { view ->
                    setupActivityBanner(this, view)
                }
                .setBorder(50, -DisplayUtils.getStatusBarHeight(it), DisplayUtils.getScreenWidth(it) - 50)
                .show()
        }

        // A grayMode of 1 sets the saturation to 0; onHiddenChanged repeats this when the fragment
        // reappears.
        if (UserSession.grayMode() == 1) {
            applyGrayscale(0)
        }

        this.view!!.findViewById<ImageView>(R.id.iv_title_gift_ic).setOnClickListener {
            onGiftClick(this, it)
        }
        this.view!!.findViewById<ImageView>(R.id.iv_title_rank_ic).setOnClickListener {
            onRankClick(this, it)
        }
    }

    /**
     * Stops the red packet countdown and the wall scrolling; the safe calls skip views that are no
     * longer reachable.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.view?.findViewById<RedPacketFlEnvelopView>(R.id.redPacketEntranceView)?.cancelCountdown()
        this.view?.findViewById<AutoPollRecyclerView>(R.id.tvWallRecyclerView)?.stop()
    }

    override fun onDetach() {
        super.onDetach()
        // Clears only this fragment's container; the RxBus subscriptions live in the view model's
        // disposables.
        disposables.clear()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reapplies the filter each time the fragment becomes unhidden while grayMode is 1.
        if (!hidden && UserSession.grayMode() == 1) {
            applyGrayscale(0)
        }
    }

    /**
     * Each time home becomes visible it reloads the info status, which handleHomeInfoStatus then
     * applies, and shows the float again if the last banner list was non-empty.
     */
    override fun onShowToUser() {
        super.onShowToUser()
        viewModel?.loadInfoStatus()
        if (bannerShowing) {
            EasyFloat.show("home_entrance")
        }
    }

    /**
     * Tab id 1006 gets a RankItemFragment whose "intentJsonParam" holds MixPageEntity(title,
     * paramJsonString) as JSON. Tab id 1007 gets a RankContainerFragment with an empty
     * MixPageEntity. Any other id returns null, and the choice is left to the adapter. Both
     * fragments are made through accessible no-argument constructors.
     */
    override fun create(tab: HomeTabEntity): Fragment? {
        when (tab.id) {
            1006 -> {
                val intent = RankItemFragment::class.java.getDeclaredConstructor()
                intent.setAccessible(true)
                val fragment = intent.newInstance() as BaseFragment?
                fragment?.arguments = Bundle().apply {
                    putString(
                        "intentJsonParam",
                        Gson().toJson(MixPageEntity(tab.title, tab.paramJsonString))
                            ?: Gson().toJson(Any())
                    )
                }
                return fragment
            }
            1007 -> {
                val intent = RankContainerFragment::class.java.getDeclaredConstructor()
                intent.setAccessible(true)
                val fragment = intent.newInstance() as BaseFragment?
                fragment?.arguments = Bundle().apply {
                    putString(
                        "intentJsonParam",
                        Gson().toJson(MixPageEntity()) ?: Gson().toJson(Any())
                    )
                }
                return fragment
            }
            else -> return null
        }
    }

    override fun initData() {
        super.initData()
        // The observers and subscriptions below are all registered before the loads at the end of
        // this method are started, so their results reach the handlers.
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        val fragment = this

        viewModel?.redEnvelopSuccessResult?.observe(this, Observer<RedEnvelopEntity> { entity ->
            handleRedEnvelop(fragment, entity)
        })

        viewModel?.redEnvelopNotitySuccessResult?.observe(this, Observer<RedEnvelopNotityEntity> { entity ->
            handleRedEnvelopNotify(fragment, entity)
        })

        viewModel?.goldBoxSuccessResult?.observe(this, Observer<GoldBoxEntity> { entity ->
            handleGoldBox(fragment, entity)
        })

        viewModel?.infoStatusSuccessResult?.observe(this, Observer<HomeInfoStatusEntity> { entity ->
            handleHomeInfoStatus(fragment, entity)
        })

        // RxBus subscriptions are added to the view model's disposables, so their lifetime follows
        // that container, not this fragment's.
        viewModel?.disposables?.add(
            RxBus.observe(UIRedpacketGetEvent::class) {
                // A collected red packet triggers a notify reload, which handleRedEnvelopNotify
                // then applies.
                viewModel?.loadRedEnvelopNotity()
            }
        )

        viewModel?.disposables?.add(
            RxBus.observe(UICloseGoldBoxEvent::class) {
                ViewUtils.setVisibility(this.view?.findViewById(R.id.ivGoldBox), false)
            }
        )

        viewModel?.disposables?.add(
            RxBus.observe(UIEventIMSysMsgNotify::class) {
                val t = this.view!!.findViewById<LinearLayout>(R.id.llTvWall)
                // Toggles the wall row only when its current visibility differs from isOpenTVWall
                // == 1, so repeated identical notifications change nothing.
                if ((t.visibility == View.VISIBLE) != (it.data.isOpenTVWall == 1)) {
                    ViewUtils.setVisibility(
                        this.view?.findViewById(R.id.llTvWall),
                        it.data.isOpenTVWall == 1
                    )
                }
            }
        )

        viewModel?.disposables?.add(
            RxBus.observe(UIEventWinnerWallMessage::class) {
                showWinnerWallMessage(it.text)
            }
        )

        viewModel?.bannerSuccessResult?.observe(this, Observer<ActivityBannerListEntity> { entity ->
            handleActivityBanners(fragment, entity)
        })

        viewModel?.bannerListResult?.observe(this, Observer<List<*>> { list ->
            handleLoopBanners(fragment, list)
        })

        // Keeps three pages on each side of the current one alive in the pager.
        this.view!!.findViewById<ViewPager2>(R.id.tabViewpager).setOffscreenPageLimit(3)

        val tabList = AppInitializer.loadGlobalConfig().homeTabShowList

        // One tab list feeds the adapter, the default index and the tab titles, so page positions
        // and tab positions line up.
        val adapter = HomeTabPagerAdapter(tabList, childFragmentManager, lifecycle)
        val selectedIndex = findDefaultTabIndex(tabList)
        val viewpager = this.view!!.findViewById<ViewPager2>(R.id.tabViewpager)
        adapter.fragmentCreator = this
        viewpager.adapter = adapter

        TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            configureTab(tabList, selectedIndex, tab, position)
        }.let {
            TabLayoutMediator(
                this.view!!.findViewById<TabLayout>(R.id.tabLayout),
                this.view!!.findViewById<ViewPager2>(R.id.tabViewpager),
                it
            )
        }.attach()

        // Selects the default tab 50 ms later, on the tab layout's message queue, after the
        // mediator has been attached.
        this.view!!.findViewById<TabLayout>(R.id.tabLayout).postDelayed({
            selectTab(fragment, selectedIndex)
        }, 50)

        // Selection sets the underline and 20sp text, and unselection clears the underline and
        // sets 16sp. Together with configureTab this keeps only one tab styled as selected.
        this.view!!.findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    val nameView = it.findViewById<TextView>(R.id.tv_tab_name)
                    val lineView = it.findViewById<View>(R.id.tv_tab_line)
                    ViewUtils.setVisibility(lineView, true)
                    nameView.isSelected = true
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    val nameView = it.findViewById<TextView>(R.id.tv_tab_name)
                    val lineView = it.findViewById<View>(R.id.tv_tab_line)
                    ViewUtils.setVisibility(lineView, false, true)
                    nameView.isSelected = false
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // The wall scrolls horizontally and uses the shared wallAdapter that showWinnerWallMessage
        // fills.
        this.view!!.findViewById<AutoPollRecyclerView>(R.id.tvWallRecyclerView).layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        this.view!!.findViewById<AutoPollRecyclerView>(R.id.tvWallRecyclerView).adapter = wallAdapter

        // Shows the wall row at start when the session has the TV wall enabled; later changes come
        // through UIEventIMSysMsgNotify.
        if (UserSession.isOpenTVWall()) {
            ViewUtils.setVisibility(view?.findViewById(R.id.llTvWall), true)
        }

        // Starts the IM core and system message polling, then the red packet, gold box and
        // activity banner loads. The looping banner list is requested only when the TV wall is
        // enabled.
        IMCoreModule.instance.start()
        viewModel?.startSysMsgPolling()
        viewModel?.loadRedPacket()
        viewModel?.loadGoldBox()
        viewModel?.loadActivityBanners()
        if (UserSession.isOpenTVWall()) {
            viewModel?.loadUrlWithSign()
        }

    }
}
