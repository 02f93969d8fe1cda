/*
 * Exercises the Home tab and the screens reached from it under Robolectric, with a local backend
 * whose address the class hook sets. Each test creates users with otherUser, signs in and builds
 * MainActivity through home() or signedInHome. It then acts on views, dialogs or the route parser
 * and waits with idleUntil before checking the screen and the backend's routes or ChatBackend's
 * records. Several tests sign in twice with the same number, so that the first sign-in's steps are
 * already behind the user. Timed pop-ups are advanced through an RxJava TestScheduler, which a
 * finally block removes again.
 */
package com.obderel.xuntang.mychat

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.obderel.xuntang.mychat.home.MainActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.LocalServer
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.idleUntil
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.w.ResultCallback
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.dialog.ActionAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.DaySignAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.TextNoticeDialog
import com.zaldanex.allclass.lib_im_ui.home.HeartbeatMatchingActivity
import com.zaldanex.allclass.lib_im_ui.home.HomeRankActivity
import com.zaldanex.allclass.lib_im_ui.home.HomeTabFragment
import com.zaldanex.allclass.lib_im_ui.home.RankItemFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.SearchActivity
import mychat.server.ChatBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The Home tab, signed in as a man who sees the women's lists. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun pointAtTheBackend() {
            // Set once before the class's first test, so every MainActivity built here targets
            // LocalServer.
            System.setProperty("mychat.baseUrl", LocalServer.baseUrl)
        }
    }

    /**
     * Builds MainActivity through its full setup lifecycle. Callers sign in first.
     */
    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get() as MainActivity

    /** The batch greeting that starts the pop-up chain, closed: the chain goes on. */
    private fun closeBatchGreeting(main: MainActivity) =
        main.shownDialog<com.zaldanex.allclass.lib_im_ui.dialog.GreetAlertDialog>().requireView().findViewById<View>(R.id.btnGreetClose).performClick()

    /**
     * Returns the first RecyclerView found under the fragment's view. The cast fails if the view
     * holds none.
     */
    private fun Fragment.list(): RecyclerView = find(requireView()) { it is RecyclerView } as RecyclerView

    @Test
    fun theListShowsTheBackendsUsersAndTheNextPageAppends() {
        (1..12).forEach { otherUser("1390000%04d".format(it), 1, "小美$it") }
        signIn("13800000020")
        val main = home()
        // The list lives in the first HomeTabFragment among the current fragment's child
        // fragments.
        val tab = main.currentFragment!!.childFragmentManager.fragments.filterIsInstance<HomeTabFragment>().first()
        // Twelve users were created, and the first page must hold exactly 10. The footer refresh
        // must therefore raise the count above 10 with the next page.
        idleUntil { (tab.list().adapter?.itemCount ?: 0) >= 10 }
        val firstPage = tab.list().adapter!!.itemCount
        assertEquals(10, firstPage)
        // Home user rows (type 1, with greet and chat), not the follow list's rows.
        assertEquals(1, tab.list().adapter!!.getItemViewType(0))
        (find(tab.requireView()) { it is PullBaseView } as PullBaseView).onRefreshListener.onFooterRefresh()
        idleUntil { tab.list().adapter!!.itemCount > firstPage }
        assertTrue(tab.list().adapter!!.itemCount > firstPage)
    }

    @Test
    fun anActivityBannerShowsOnHomeAndAnotherUsersPageKeepsItsBubble() {
        ChatBackend.postActivity("周末活动", LocalServer.baseUrl + "h5/rules.png", LocalServer.baseUrl + "h5/rules", 3600)
        val woman = otherUser("13912000001", 1, "小云")
        signIn("13800000029")
        val main = home()
        // The banner's cover view must be a Fresco SimpleDraweeView.
        idleUntil { find(main.window.decorView) { it.id == R.id.bannerItemCover } != null }
        assertTrue(find(main.window.decorView) { it.id == R.id.bannerItemCover } is com.facebook.drawee.view.SimpleDraweeView)
        // Opens the woman's user page through the route parser, with an ActionEntity whose param
        // carries her id.
        AppGlobals.routeParser!!.parserRouteAction(main, ActionEntity().apply { id = ActionIds.userPageId(); param = UserEntity().apply { userId = woman } })
        val page = launchNext()
        // The bubble over the video tab is filled three seconds after the page opens, and placed half a second later.
        idleUntil { page.findViewById<TextView>(R.id.tv_msg).text.isNotEmpty() }
        // Advances the main looper by a full second after the bubble's text is set, past the
        // half-second placement, before its alpha is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertTrue(page.findViewById<View>(R.id.arrowBubble).alpha > 0f)
        assertFalse(page.isFinishing)
    }

    @Test
    fun aGreetingIsSentAndTheDailyLimitShowsItsDialog() {
        // Six women are greeted but only five succeed. The sixth hits the daily limit, and
        // ActionAlertDialog must show the limit text.
        val women = (1..6).map { otherUser("1391000%04d".format(it), 1, "小丽$it") }
        signIn("13800000021")
        val main = home()
        var greeted = 0
        // Each greeting goes as a list row's greet button sends it.
        women.forEach { IMCoreModule.instance.queryUserStatus(it, object : ResultCallback {
            override fun onSuccess() { greeted++ }
            override fun onError(errMsg: String?) {}
        }) }
        idleUntil { greeted == 5 && main.supportFragmentManager.findFragmentByTag(ActionAlertDialog::class.java.name)?.view != null }
        assertEquals(5, greeted)
        val dialog = main.supportFragmentManager.findFragmentByTag(ActionAlertDialog::class.java.name)!!
        assertTrue(texts(dialog.requireView()).contains(main.getString(R.string.userpage_accost_limit)))
    }

    @Test
    fun theRankScreenSwitchesPeriods() {
        // The star first receives an accost from a man's account, and the session below greets her
        // too, so she has a place in the ranks.
        val star = otherUser("13920000001", 1, "星星")
        get("message/accost?aid=$star", otherUser("13920000002", 0, "阿强"))
        signIn("13800000022")
        var greeted = false
        IMCoreModule.instance.queryUserStatus(star, object : ResultCallback {
            override fun onSuccess() { greeted = true }
            override fun onError(errMsg: String?) {}
        })
        idleUntil { greeted }
        val screen = Robolectric.buildActivity(HomeRankActivity::class.java).setup().get()
        // Waits for the first rank request. It then takes the resumed RankItemFragment, searching
        // both the activity's fragments and their children.
        idleUntil { ChatBackend.lastParams["anchor/v2UserHonor"] != null }
        val page = screen.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<RankItemFragment>().first { it.isResumed }
        // rank_btn_two switches the period, and the next request must send tag 2.
        page.requireView().findViewById<RadioButton>(R.id.rank_btn_two).performClick()
        idleUntil { ChatBackend.lastParams["anchor/v2UserHonor"]?.get("tag") == "2" }
        // Laid out tall enough for the whole page of ranks, as other tests' greetings rank too.
        idleUntil { texts(layOut(page.requireView(), 1000, 5000)).contains("星星") }
        assertTrue(texts(layOut(page.requireView(), 1000, 5000)).contains("星星"))
    }

    @Test
    fun theTitleBarsGiftOpensTheTaskCentre() {
        signIn("13800000303")
        // The title bar's gift icon must be visible. Its click opens WebActivity, whose WebView
        // must last have loaded the local server's welfare page.
        val gift = home().currentFragment!!.requireView().findViewById<View>(R.id.iv_title_gift_ic)
        assertTrue(gift.isShown)
        gift.performClick()
        val page = launchNext() as com.zaldanex.allclass.lib_common.web.WebActivity
        val web = shadowOf(find(page.window.decorView) { it is android.webkit.WebView } as android.webkit.WebView)
        assertEquals(LocalServer.baseUrl + "h5/welfare", web.lastLoadedUrl)
    }

    @Test
    fun searchFindsAUserAndAnEmptyQuerySendsNothing() {
        otherUser("13930000001", 1, "月亮")
        signIn("13800000023")
        // The home title bar's search icon shows and opens the search screen.
        val search = home().currentFragment!!.requireView().findViewById<android.widget.ImageView>(R.id.iv_title_search_ic)
        assertTrue(search.drawable != null && search.isShown)
        search.performClick()
        val screen = launchNext() as SearchActivity
        // Lets real time pass and then drains the looper once. A search that an empty field might
        // trigger would have been served by then, and user/v2Search must still be absent.
        Thread.sleep(1200)
        idleUntil { true }
        assertFalse(ChatBackend.served.contains("user/v2Search"))
        screen.findViewById<EditText>(R.id.etSearchData).setText("月亮")
        // More than one text equal to the name is required: the typed query, plus at least one
        // result row.
        idleUntil { texts(screen.window.decorView).count { it == "月亮" } > 1 }
        assertEquals("月亮", ChatBackend.lastParams["user/v2Search"]!!["search_key"])
    }

    @Test
    fun thePopUpChainAtStartShowsTheNotice() {
        signIn("13800000024")
        // The first sign-in creates the man and the notice is posted to his id. The second sign-in
        // makes him returning.
        ChatBackend.postNotice("系统通知", "周末活动开始啦", UserSession.userId)
        otherUser("13940000023", 1, "小菊")
        // A returning man: the youth-mode reminder came at his first sign-in.
        signIn("13800000024")
        val main = home()
        // The batch greeting is closed first, because the notice comes later in the chain.
        closeBatchGreeting(main)
        idleUntil { main.supportFragmentManager.findFragmentByTag(TextNoticeDialog::class.java.name) != null }
        val notice = main.supportFragmentManager.findFragmentByTag(TextNoticeDialog::class.java.name)!!
        assertTrue(texts(notice.requireView()).contains("周末活动开始啦"))
    }

    @Test
    fun theDailySignInMarksTheDay() {
        signIn("13800000025")
        val main = home()
        // Child 3 of the bottom bar is the tab that holds user_my_sign.
        main.findViewById<ViewGroup>(com.obderel.xuntang.mychat.R.id.ll_home_bottom_tab).getChildAt(3).performClick()
        idleUntil { main.currentFragment?.view != null }
        main.currentFragment!!.requireView().findViewById<View>(R.id.user_my_sign).performClick()
        // The dialog is found by the Companion class's name as its tag. The wait lasts until
        // btnSign has a listener, not just until it exists.
        idleUntil { main.supportFragmentManager.findFragmentByTag(DaySignAlertDialog.Companion::class.java.name)?.view?.findViewById<View>(R.id.btnSign)?.hasOnClickListeners() == true }
        main.supportFragmentManager.findFragmentByTag(DaySignAlertDialog.Companion::class.java.name)!!.requireView().findViewById<View>(R.id.btnSign).performClick()
        idleUntil { ChatBackend.served.contains("sign/signin") }
        val reward = main.shownDialog<com.zaldanex.allclass.lib_im_ui.dialog.DaySignSuccessAlertDialog>().requireView()
        assertTrue(texts(reward).containsAll(listOf(main.getString(R.string.daysign_reward_title), main.getString(R.string.daysign_congtatulation) + "金币x10")))
        // test() subscribes a TestObserver to the day-sign request. Its single value must show
        // isLayer 0 and the first day signed.
        val board = HomeRepository.fetchDaySign().test()
        idleUntil { board.valueCount() > 0 }
        assertEquals(0, board.values().single().isLayer)
        assertEquals(1, board.values().single().signList!!.first().isSign)
        // Today's prize, ten coins, is paid with its line in the coin bill.
        assertEquals(10, get("userinfo/homepage", UserSession.userId).getAsJsonObject("data")["coin"].asInt)
        assertTrue(get("user/goldRecord", UserSession.userId).toString().contains("签到"))
    }

    @Test
    fun heartbeatMatchingTakesACouponThenCoinsAndWithNeitherIsRefused() {
        get("v2/api/heartbeat", otherUser("13940000001", 1, "心心"))
        signIn("13800000026")
        // Matching needs the audio permission granted before the screen is built.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        fun match() = Robolectric.buildActivity(HeartbeatMatchingActivity::class.java).setup().also {
            idleUntil { it.get().findViewById<View>(R.id.llMatching).isShown }
            it.get().findViewById<View>(R.id.llMatching).performClick()
        }
        // With no coins and no coupon yet, the first try is refused with a toast.
        val refused = match()
        idleUntil { ShadowToast.showedToast("金币不足，请先充值") }
        assertTrue(ShadowToast.showedToast("金币不足，请先充值"))
        // He leaves the screen, which stops its tries.
        refused.pause().stop().destroy()
        // The new man's gift bag: a video coupon and ten coins.
        get("userinfo/guide", UserSession.userId)
        // The guide's bag holds one coupon and 10 coins. The first match uses the coupon and
        // leaves 10 coins; the second pays 5 and leaves 5, and coupon_num ends at 0.
        for (coins in listOf(10, 5)) {
            val screen = match().get()
            idleUntil { screen.findViewById<TextView>(R.id.tvSuccessName).text.toString() == "心心" }
            assertEquals(coins, get("userinfo/homepage", UserSession.userId).getAsJsonObject("data")["coin"].asInt)
        }
        assertEquals(0, get("v2/matching/index", UserSession.userId).getAsJsonObject("data")["coupon_num"].asInt)
        assertTrue(get("user/goldRecord", UserSession.userId).toString().contains("心动匹配"))
    }

    @Test
    fun cancellingAMatchReturnsToTheMatchButton() {
        signIn("13800000271")
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val screen = Robolectric.buildActivity(HeartbeatMatchingActivity::class.java).setup().get()
        idleUntil { screen.findViewById<View>(R.id.llMatching).isShown }
        // Both visibility checks run synchronously after each click, with no idling.
        screen.findViewById<View>(R.id.llMatching).performClick()
        assertFalse(screen.findViewById<View>(R.id.llMatching).isShown)
        screen.findViewById<View>(R.id.btnCancelMatching).performClick()
        assertTrue(screen.findViewById<View>(R.id.llMatching).isShown)
    }

    @Test
    fun aManOnHomeIsRecommendedTheLuckPageThenAWomansVideoGreeting() {
        val woman = otherUser("13940000020", 1, "小茉")
        get("v2/api/heartbeat", woman)
        // Every RxJava computation timer now runs on this TestScheduler, so the 120 s and 300 s
        // waits advance at once. The finally block removes the handler, so other tests get real
        // schedulers again.
        val clock = io.reactivex.schedulers.TestScheduler()
        io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            signIn("13800000220")
            // Signed in twice, as a returning man.
            signIn("13800000220")
            home()
            idleUntil { ChatBackend.served.contains("greet/list") }
            // Two minutes on the test clock bring the luck page.
            clock.advanceTimeBy(120, java.util.concurrent.TimeUnit.SECONDS)
            val luck = launchNext()
            assertEquals(com.zaldanex.allclass.lib_im_ui.home.im.LuckRecommendActivity::class.java, luck.javaClass)
            // Five more minutes bring the video greeting dialog on the luck page.
            clock.advanceTimeBy(300, java.util.concurrent.TimeUnit.SECONDS)
            val dialog = (luck as androidx.fragment.app.FragmentActivity).shownDialog<com.zaldanex.allclass.lib_im_ui.dialog.RecommandVideoGreetDialog>()
            assertTrue(texts(dialog.requireView()).contains("小茉"))
            // She has no video greeting: her picture shows, and the dialog closes.
            assertTrue(dialog.requireView().findViewById<View>(R.id.greetCover).isShown)
            dialog.requireView().findViewById<View>(R.id.iv_close).performClick()
            idleUntil { !dialog.isAdded }
            assertFalse(dialog.isAdded)
        } finally {
            io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler(null)
        }
    }

    @Test
    fun theLuckPageListsTheWomenOnlineAndGreetsThemAllWithTheChosenGreeting() {
        val women = listOf(otherUser("13940000030", 1, "小芸"), otherUser("13940000031", 1, "小菲"))
        (women + otherUser("13940000032", 0, "阿明")).forEach { get("v2/api/heartbeat", it) }
        signIn("13800000250")
        signIn("13800000250")
        get("message/greet?content=%E4%BD%A0%E5%A5%BD%E5%91%80&type=1", UserSession.userId)
        get("message/greet?content=greet/hi.mp3&type=2&second=5", UserSession.userId)
        AppGlobals.routeParser!!.parserRouteAction(home(), ActionEntity().apply { id = ActionIds.luckRecommendId() })
        val luck = launchNext() as com.zaldanex.allclass.lib_im_ui.home.im.LuckRecommendActivity
        idleUntil { texts(layOut(luck.window.decorView, 1000, 2000)).containsAll(listOf("小芸", "小菲")) }
        assertFalse(texts(luck.window.decorView).contains("阿明"))
        // Each call taps the first btn_accost and returns the GreetAccostDialog it opens, once the
        // text greeting shows.
        val greetings = {
            find(luck.window.decorView) { it.id == R.id.btn_accost }!!.performClick()
            luck.shownDialog<com.zaldanex.allclass.lib_im_ui.dialog.GreetAccostDialog>().requireView().also { dialog ->
                idleUntil { texts(layOut(dialog, 1000, 1200)).contains("你好呀") }
            }
        }
        // Sent with no greeting chosen, he is asked to choose one.
        greetings().findViewById<View>(R.id.btnSend).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(luck.getString(R.string.luck_recommend_select_message), ShadowToast.getTextOfLatestToast())
        // He chooses his voice greeting; a second one is refused, as one greeting goes at a time.
        val dialog = greetings()
        // Selecting the voice greeting marks the ivSelect in the same row. Tapping the text
        // greeting next toasts accost_not_more instead of selecting a second greeting.
        tapText(dialog, "5''")
        assertTrue(find(dialog) { it.id == R.id.ivSelect && texts(it.parent as View).contains("5''") }!!.isSelected)
        tapText(dialog, "你好呀")
        assertEquals(luck.getString(R.string.accost_not_more), ShadowToast.getTextOfLatestToast())
        dialog.findViewById<View>(R.id.btnSend).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == luck.getString(R.string.luck_recommend_send_success) }
        // Both listed women must get the greeting notice.
        women.forEach { assertTrue(get("message/v2USystemMsg", it).toString().contains("向你打了招呼")) }
        idleUntil { texts(luck.window.decorView).contains(luck.getString(R.string.luckrecommend_accost)) }
        assertTrue(texts(luck.window.decorView).contains(luck.getString(R.string.luckrecommend_accost)))
    }

    @Test
    fun theBatchGreetingAtStartGreetsTheChosenWomenOnce() {
        val women = listOf(otherUser("13940000021", 1, "小葵"), otherUser("13940000022", 1, "小兰"))
        signIn("13800000221")
        signIn("13800000221")
        val main = home()
        val batch = main.shownDialog<com.zaldanex.allclass.lib_im_ui.dialog.GreetAlertDialog>().requireView()
        idleUntil { texts(layOut(batch, 1000, 2000)).containsAll(listOf("小葵", "小兰")) }
        // He leaves one out, which shows.
        val left = find(batch) { it.id == R.id.btnSelect && texts(it.parent as View).contains("小兰") }!!
        // background.current is the drawable the state list shows at this moment. Comparing by
        // identity after the click shows that the row's state changed.
        val chosenLook = left.background.current
        left.performClick()
        assertFalse(chosenLook === left.background.current)
        batch.findViewById<View>(R.id.btnToGreet).performClick()
        // Only the woman still chosen gets a notice. greet/list's status must read 0 once the
        // batch has been sent.
        idleUntil { ChatBackend.served.contains("greet/userGreet") }
        idleUntil { get("message/v2USystemMsg", women[0]).toString().contains("向你打了招呼") }
        assertFalse(get("message/v2USystemMsg", women[1]).toString().contains("向你打了招呼"))
        assertEquals(0, get("greet/list", UserSession.userId).getAsJsonObject("data")["status"].asInt)
    }

    @Test
    fun theTvWallShowsTheWallsTextAndTheLoopBannerTheRunningActivity() {
        ChatBackend.postActivity("冬季活动", LocalServer.baseUrl + "h5/rules.png", LocalServer.baseUrl + "h5/rules", 3600)
        val home = signedInHome("13800000131").currentFragment!!.requireView()
        idleUntil { home.findViewById<View>(R.id.llTvWall).isShown }
        assertTrue(home.findViewById<View>(R.id.loopbanner_block).isShown)
        // The picture request is served before the wall message is pushed.
        idleUntil { ChatBackend.served.contains("user/getpicture2") }
        // As the IM server pushes a wall message.
        val messages = com.tencent.imsdk.v2.V2TIMManager.getMessageManager()
        messages.deliverFromPeer("admin", "", "", messages.createCustomMessage("{\"type\":\"type31\",\"text\":\"小云收到了跑车\"}".toByteArray()))
        val wall = home.findViewById<RecyclerView>(R.id.tvWallRecyclerView)
        // A short 200-high layout is enough for the wall's rows.
        idleUntil { texts(layOut(wall, 1000, 200)).contains("小云收到了跑车") }
        assertTrue(texts(wall).contains("小云收到了跑车"))
    }

    @Test
    fun theGoldBoxPaysItsCoinsOnceADay() {
        signIn("13800000132")
        val main = home()
        val box = main.currentFragment!!.requireView().findViewById<View>(R.id.ivGoldBox)
        idleUntil { box.isShown }
        // The box pays 10, shown in tvContent. Confirming claims the coins and hides the box.
        box.performClick()
        val dialog = main.shownDialog<com.zaldanex.allclass.lib_im_ui.dialog.DaySignSuccessAlertDialog>().requireView()
        assertEquals("10", dialog.findViewById<TextView>(R.id.tvContent).text.toString())
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        idleUntil { !box.isShown }
        // The dialog closed once the claim was answered.
        assertTrue(main.supportFragmentManager.fragments.none { it is com.zaldanex.allclass.lib_im_ui.dialog.DaySignSuccessAlertDialog })
        assertEquals(10, get("userinfo/homepage", UserSession.userId).getAsJsonObject("data")["coin"].asInt)
        // A second claim today is refused, and one without the session's credential too.
        assertEquals(1028, get("activity/signgold?user_jwt=${UserSession.userJwt}", UserSession.userId)["errno"].asInt)
        assertEquals(3002, get("activity/signgold?user_jwt=x", UserSession.userId)["errno"].asInt)
    }

    @Test
    fun todaysRedEnvelopeOpensFromHomeOnce() {
        signIn("13800000133")
        val main = home()
        val entrance = main.currentFragment!!.requireView().findViewById<com.zaldanex.allclass.lib_im_ui.home.view.RedPacketFlEnvelopView>(R.id.redPacketEntranceView)
        // Waits until the entrance is shown and also clickable.
        idleUntil { entrance.isShown && entrance.isredPacketCanClick }
        entrance.findViewById<View>(R.id.redPacketRootView).performClick()
        val dialog = main.shownDialog<com.zaldanex.allclass.lib_im_ui.dialog.CenterEnvelopesTipDialog>().requireView()
        // The envelope to open shows, with its word; the opened one with 确定 shows after it.
        assertFalse(dialog.findViewById<View>(R.id.btnConfirm).isShown)
        tapText(dialog, main.getString(R.string.red_paclet_open))
        // Each failed poll advances the main looper by 100 ms, so the dialog's timed steps move on
        // between checks.
        idleUntil { dialog.findViewById<View>(R.id.btnConfirm).isShown.also { if (!it) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) } }
        assertTrue(dialog.findViewById<View>(R.id.btnConfirm).isShown)
        idleUntil { dialog.findViewById<TextView>(R.id.envelopes_ye_money).text.endsWith("x10").also { if (!it) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) } }
        assertEquals(main.getString(R.string.red_paclet_no_title) + main.getString(R.string.envelopes_diamond) + "x10", dialog.findViewById<TextView>(R.id.envelopes_ye_money).text.toString())
        // The envelope pays 10 gold, and redenvelopecheck's check then reads 0.
        assertEquals(10, get("userinfo/homepage", UserSession.userId).getAsJsonObject("data")["gold"].asInt)
        assertEquals(0, get("activity/redenvelopecheck", UserSession.userId).getAsJsonObject("data")["check"].asInt)
    }

    @Test
    fun aNewWomanIsToldOfHerGiftBag() {
        // Signed in with the extra 1, as a woman.
        signIn("13800000134", 1)
        // With an avatar, so that the avatar guide does not come first.
        get("user/v2EditInfo?param_key=avatar&param_value=avatar/me.png", UserSession.userId)
        otherUser("13940000024", 0, "阿松")
        // The second sign-in makes her returning.
        signIn("13800000134", 1)
        val main = home()
        closeBatchGreeting(main)
        idleUntil { main.supportFragmentManager.findFragmentByTag(TextNoticeDialog::class.java.name)?.view != null }
        val notice = main.supportFragmentManager.findFragmentByTag(TextNoticeDialog::class.java.name)!!
        assertTrue(texts(notice.requireView()).contains("新人礼包：10金币已到账"))
    }

    @Test
    fun theAvatarGuideUploadsAWomansAvatarFromTheGallery() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES)
        signIn("13800000135", 1)
        signIn("13800000135", 1)
        val main = home()
        val guide = main.shownDialog<com.zaldanex.allclass.lib_im_ui.dialog.UploadHeadGuideDialog>().requireView()
        assertTrue(texts(guide).contains(main.getString(R.string.seginfo_upload_head_request)))
        // The upload key must have been fetched for this user before Upload is tapped.
        idleUntil { ChatBackend.lastParams["app/getCosUploadKey"]?.get("uid") == UserSession.userId }
        guide.findViewById<View>(R.id.btnUpload).performClick()
        tapText(main.shownDialog<com.zaldanex.allclass.lib_common.views.OptionSelectDialog>().requireView(),
            main.getString(com.zaldanex.allclass.lib_common.R.string.editinfo_from_photo))
        // The same png(400) content is written to cacheDir/me.png and passed to
        // pickThroughGallery.
        pickThroughGallery(main, java.io.File(main.cacheDir, "me.png").apply { writeBytes(png(400)) }, png(400))
        val avatar = { get("userinfo/homepage", UserSession.userId).getAsJsonObject("data").getAsJsonObject("userinfo")["avatar"].asString }
        idleUntil { avatar().isNotEmpty() }
        assertTrue(avatar().contains("avatar/"))
    }

    @Test
    fun theCouponsChatButtonLeadsToMatchingWhereTheCouponIsUsed() {
        signIn("13800000136")
        val main = home()
        // Opens the coupon dialog through the route parser. Its chat button must open
        // HeartbeatMatchingActivity and report position 1 to greet/couponStat.
        AppGlobals.routeParser!!.parserRouteAction(main, ActionEntity().apply { id = ActionIds.userCouponActionId() })
        val coupon = main.shownDialog<com.zaldanex.allclass.lib_im_ui.dialog.CouponAlertDialog>().requireView()
        assertTrue(texts(coupon).contains(main.getString(R.string.coupon_alert_content)))
        coupon.findViewById<View>(R.id.btn_chat).performClick()
        assertTrue(launchNext() is HeartbeatMatchingActivity)
        assertEquals("1", ChatBackend.lastParams["greet/couponStat"]?.get("position"))
    }
}
