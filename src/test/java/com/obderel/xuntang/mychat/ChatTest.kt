/*
 * Drives the Messages tab, the chat screen and their dialogs under Robolectric against a local
 * backend. Each effect is checked twice: once on screen, and once through the backend's HTTP
 * routes or ChatBackend's records of served paths and last parameters. The companion's class hook
 * sets the mychat.baseUrl property before any test runs. Each test then signs a user in, acts
 * through views or injected IM messages, and waits with idleUntil for the asynchronous result
 * before asserting it. The helpers build on one another: messagesTab opens the tab, conversations
 * finds its list inside it, and strangers taps that list's folded entry.
 */
package com.obderel.xuntang.mychat

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.obderel.xuntang.mychat.home.MainActivity
import com.tencent.imsdk.v2.V2TIMManager
import com.zaldanex.allclass.lib_common.LocalServer
import com.zaldanex.allclass.lib_common.idleUntil
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.dialog.GreetTextDialog
import com.zaldanex.allclass.lib_im_ui.usercenter.RechargeFloatActivity
import mychat.server.ChatBackend
import com.zaldanex.allclass.lib_im_ui.home.im.SysNoticeActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserPageActivity
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_im_ui.dialog.SetRemarkAlertDialog
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The Messages tab and the chat, signed in as a man, with the IM logged in by the home screen. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun pointAtTheBackend() {
            // Runs once for the class, before the first test builds any activity, so code that
            // reads the mychat.baseUrl property gets LocalServer's address.
            System.setProperty("mychat.baseUrl", LocalServer.baseUrl)
        }
    }

    /**
     * Clicks the bottom bar's child at index 2 and waits until MainActivity.currentFragment has a
     * view. It returns that view; the non-null assertion relies on the wait having ended with the
     * view present.
     */
    private fun messagesTab(main: MainActivity): View {
        main.findViewById<ViewGroup>(com.obderel.xuntang.mychat.R.id.ll_home_bottom_tab).getChildAt(2).performClick()
        idleUntil { main.currentFragment?.view != null }
        return main.currentFragment!!.requireView()
    }

    /** The Messages tab's conversation list, laid out as the screen would after each change. */
    private fun conversations(main: MainActivity): () -> View {
        // The list view is found once, while the returned closure lays the same view out again at
        // 1000 by 3000 on every call. Callers therefore call list() inside idleUntil conditions,
        // so that each poll reads rows bound since the last change.
        val list = find(messagesTab(main)) { it is com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationListView }!!
        return { layOut(list, 1000, 3000) }
    }

    @Test
    fun aSentTextShowsInTheChatAndTheConversationList() {
        // Sends through the chat's input box and send button. The text is checked in the chat
        // window and, once main is switched to the Messages tab, as a substring of any text there,
        // since a row can hold the message together with other text.
        val peer = otherUser("13960000001", 1, "小云")
        val main = signedInHome("13800000040")
        val chat = chatWith(peer, "小云")
        chat.findViewById<EditText>(R.id.multi_input_edit).setText("你好呀")
        chat.findViewById<View>(R.id.multi_input_send).performClick()
        idleUntil { texts(chat.window.decorView).contains("你好呀") }
        assertTrue(texts(chat.window.decorView).contains("你好呀"))
        val list = messagesTab(main)
        idleUntil { texts(list).any { it.contains("你好呀") } }
        assertTrue(texts(list).any { it.contains("你好呀") })
    }

    @Test
    fun anEmptyMessageIsNotSent() {
        val peer = otherUser("13960000002", 1, "小风")
        signedInHome("13800000041")
        val chat = chatWith(peer, "小风")
        chat.findViewById<View>(R.id.multi_input_send).performClick()
        assertTrue(ShadowToast.showedToast(chat.getString(R.string.content_warning_empty)))
        assertEquals(null, V2TIMManager.getMessageManager().getLastMessage(peer))
    }

    @Test
    fun aReceivedMessageRaisesTheUnreadCountUntilReadAndTheStrangerAnsweredGetsARowOfHisOwn() {
        val peer = otherUser("13960000003", 1, "小雪")
        val main = signedInHome("13800000042")
        val messages = V2TIMManager.getMessageManager()
        // Injects an incoming text through the IM message manager as coming from the peer, while
        // no chat with the peer is open.
        messages.deliverFromPeer(peer, "小雪", "", messages.createTextMessage("在吗"))
        val tabs = main.findViewById<ViewGroup>(com.obderel.xuntang.mychat.R.id.ll_home_bottom_tab)
        // The wait accepts any tab text that starts with the Messages label and contains a 1. The
        // assertion then demands the exact label followed by " (1)", so a badge in another format
        // fails here instead of passing loosely.
        idleUntil { texts(tabs).any { it.startsWith(main.getString(R.string.home_tab_msg)) && it.contains("1") } }
        assertTrue(texts(tabs).contains(main.getString(R.string.home_tab_msg) + " (1)"))
        val list = conversations(main)
        // Before he answers, the peer is folded into the strangers' entry: the list shows
        // ConversationConfig.STRANGER_NAME, and the peer's nickname is absent.
        idleUntil { texts(list()).contains(ConversationConfig.STRANGER_NAME) }
        assertFalse(texts(list()).contains("小雪"))
        // Reading the chat clears the count; answering her gives her a row of her own.
        val chat = chatWith(peer, "小雪")
        // Opening the chat is the only step between the badge showing and this wait, so the read
        // alone must clear the count.
        idleUntil { !texts(tabs).contains(main.getString(R.string.home_tab_msg) + " (1)") }
        assertFalse(texts(tabs).contains(main.getString(R.string.home_tab_msg) + " (1)"))
        chat.findViewById<EditText>(R.id.multi_input_edit).setText("你好呀")
        chat.findViewById<View>(R.id.multi_input_send).performClick()
        // After his answer, the peer's own row appears, and the strangers' entry must be gone from
        // the same list.
        idleUntil { texts(list()).contains("小雪") }
        assertFalse(texts(list()).contains(ConversationConfig.STRANGER_NAME))
        // The backend keeps whom he chatted with, as the next start reads it.
        idleUntil { get("friend/list", com.zaldanex.allclass.lib_common.UserSession.userId)["data"].toString().contains(peer) }
        assertTrue(get("friend/list", com.zaldanex.allclass.lib_common.UserSession.userId)["data"].toString().contains(peer))
    }

    @Test
    fun theSystemNoticeListOpensAProfile() {
        // signIn is used rather than signedInHome, because no MainActivity is needed here. The
        // backend routes below only need the session's userId.
        signIn("13800000043")
        val me = com.zaldanex.allclass.lib_common.UserSession.userId
        val admirer = otherUser("13960000004", 1, "小花")
        get("message/accost?aid=$me", admirer)
        // Built directly. The accost sent from the admirer's account just before is what the
        // notice list must render.
        val screen = Robolectric.buildActivity(SysNoticeActivity::class.java).setup().get()
        idleUntil { texts(screen.window.decorView).contains("小花向你打了招呼") }
        // Opening the notices marks them read.
        idleUntil { get("message/v2USystemMsg", me).getAsJsonObject("data")["read_num"].asInt == 0 }
        assertEquals(0, get("message/v2USystemMsg", me).getAsJsonObject("data")["read_num"].asInt)
        // The tap on the name only starts UserPageActivity. The intent is read from the
        // application's shadow, and its intentJsonParam extra must contain the admirer's id.
        screen.findViewById<View>(R.id.tvName).performClick()
        val profile = shadowOf(app).nextStartedActivity
        assertEquals(UserPageActivity::class.java.name, profile.component!!.className)
        assertTrue(profile.getStringExtra("intentJsonParam")!!.contains(admirer))
    }

    @Test
    fun theGreetingPickerSendsTheChosenText() {
        val peer = otherUser("13960000005", 1, "小月")
        signedInHome("13800000044")
        get("message/greet?type=1&second=0&content=" + java.net.URLEncoder.encode("很高兴认识你", "UTF-8"), com.zaldanex.allclass.lib_common.UserSession.userId)
        // A finger works the phone: list rows are not marked selected by a keyboard focus.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        val chat = chatWith(peer, "小月")
        // chatUserFastReply opens GreetTextDialog, whose rows appear later; hence the wait for
        // llBg. The first matching row is chosen, then btnSend sends it.
        chat.findViewById<View>(R.id.chatUserFastReply).performClick()
        val picker = chat.shownDialog<GreetTextDialog>().requireView()
        idleUntil { picker.findViewById<View>(R.id.llBg) != null }
        picker.findViewById<View>(R.id.llBg).performClick()
        picker.findViewById<View>(R.id.btnSend).performClick()
        // The server sends it for him: his chat holds it.
        idleUntil { texts(layOut(chat.window.decorView, 1000, 2000)).contains("很高兴认识你") }
        assertTrue(texts(chat.window.decorView).contains("很高兴认识你"))
    }

    @Test
    fun aVoiceGreetingSentForAWomanReachesHisChatAsAVoiceMessageThatPlays() {
        // The woman creates the voice greeting herself, with type 2, second=5 and a storage path
        // as content. Its id is then read back from the first entry that getgreet returns for type
        // 2.
        val her = otherUser("13960000024", 1, "小雨")
        get("message/greet?type=2&second=5&content=greet/rain.mp3", her)
        val greeting = get("message/getgreet?type=2", her).getAsJsonArray("data")[0].asJsonObject["id"].asString
        signedInHome("13800000260")
        val me = com.zaldanex.allclass.lib_common.UserSession.userId
        get("onlinenotification/v2StrikeUpAll?aid=$her&uid=$greeting&m_ids=$me&type=0", her)
        val chat = chatWith(her, "小雨")
        // Waits for the duration label that the five-second voice greeting shows in the chat.
        idleUntil { texts(layOut(chat.window.decorView, 1000, 2000)).contains("5 ''") }
        // Gives every data source a 5000 ms duration and no preparation delay, so the shadowed
        // MediaPlayer can prepare and play.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0) }
        // Clicking the message bubble starts the AudioPlayer singleton. isPlaying is checked at
        // once, with no idling in between.
        chat.findViewById<View>(R.id.chatContent).performClick()
        assertTrue(com.tencent.qcloud.tim.uikit.component.AudioPlayer.getInstance().isPlaying)
        // His notices tell who greeted him, with no storage key.
        assertFalse(get("message/v2USystemMsg", me).toString().contains("greet/rain.mp3"))
        assertTrue(get("message/v2USystemMsg", me).toString().contains("小雨向你打了招呼"))
    }

    @Test
    fun aGiftIsPaidFromTheBalanceAndWithoutEnoughTheRechargePageOpens() {
        val peer = otherUser("13960000006", 1, "小甜")
        signedInHome("13800000045")
        // The sums only work out if sendGift's second argument is the amount charged. 30 credited
        // minus the 10 gift gives the 20 checked below, and the 50 gift is more than that 20, so
        // the recharge page opens instead of a payment.
        ChatBackend.creditDiamonds(com.zaldanex.allclass.lib_common.UserSession.userId, 30)
        val chat = chatWith(peer, "小甜")
        sendGift(chat, 10)
        idleUntil { get("user/giftlist", com.zaldanex.allclass.lib_common.UserSession.userId).getAsJsonObject("data").getAsJsonObject("gold")["gold"].asInt == 20 }
        assertEquals(20, get("user/giftlist", com.zaldanex.allclass.lib_common.UserSession.userId).getAsJsonObject("data").getAsJsonObject("gold")["gold"].asInt)
        sendGift(chat, 50)
        assertEquals(RechargeFloatActivity::class.java.name, launchNext().javaClass.name)
    }

    @Test
    fun theMessageTabCountsNewVisitorsAndMissedCallsAndListsThem() {
        // The caller is created with 0 as the second argument, and the session signs in with an
        // extra 1, the reverse of the other tests.
        val man = otherUser("13970000011", 0, "阿飞")
        signIn("13800000049", 1)
        val me = com.zaldanex.allclass.lib_common.UserSession.userId
        get("user/v2UserDetail?counterparty_id=$me", man)
        // He dials her and she lets it ring out.
        get("charge/orderinfo?type=1&aid=$me", man)
        get("video/missedlog?other_id=$man&refuse_id=$me", me)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get() as MainActivity
        main.findViewById<ViewGroup>(com.obderel.xuntang.mychat.R.id.ll_home_bottom_tab).getChildAt(2).performClick()
        // Looked up from the current fragment's view on every call, never cached, so it reads
        // whatever view the tab holds at that moment.
        val badge = { id: Int -> find(main.currentFragment!!.requireView()) { it.id == id } as android.widget.TextView }
        // The unread poll runs every half minute; the tab shows what the next one brings.
        repeat(4) { idleUntil { main.currentFragment?.view != null && badge(R.id.msgmyContactNews).isShown } }
        // One profile visit, from v2UserDetail, and one missed call, from the order plus
        // missedlog, give the two counts of 1.
        assertEquals("1", badge(R.id.msgmyVisitorNews).text.toString())
        assertEquals("1", badge(R.id.msgmyContactNews).text.toString())
        // Each entry row opens its own list screen, and both screens must show the caller's name.
        for (entry in listOf(R.string.label_conversation_my_visitor, R.string.msg_my_contact)) {
            tapText(main.currentFragment!!.requireView(), main.getString(entry))
            val list = launchNext()
            idleUntil { texts(list.window.decorView).contains("阿飞") }
            assertTrue(texts(list.window.decorView).contains("阿飞"))
        }
    }

    @Test
    fun aStrangersMessagesFoldIntoOneEntryAndAChatIsTitledByItsNameThenItsRemark() {
        val stranger = otherUser("13960000012", 1, "小林")
        val peer = otherUser("13960000013", 1, "小夏")
        val main = signedInHome("13800000046")
        val chat = chatWith(peer, "小夏")
        chat.findViewById<EditText>(R.id.multi_input_edit).setText("在吗")
        chat.findViewById<View>(R.id.multi_input_send).performClick()
        val messages = V2TIMManager.getMessageManager()
        messages.deliverFromPeer(stranger, "小林", "", messages.createTextMessage("你好"))
        val list = conversations(main)
        // The unread poll, which came at the start, keeps them folded.
        idleUntil { ChatBackend.served.contains("message/v2NewMessage") && texts(list()).containsAll(listOf(ConversationConfig.STRANGER_NAME, "小夏")) }
        assertTrue(texts(list()).containsAll(listOf(ConversationConfig.STRANGER_NAME, "小夏")))
        assertFalse(texts(list()).contains("小林"))
        // titleRightIcon opens an OptionSelectDialog. Its remark option opens
        // SetRemarkAlertDialog, and confirming there renames the peer's conversation row to the
        // remark.
        chat.findViewById<View>(R.id.titleRightIcon).performClick()
        tapText(chat.shownDialog<OptionSelectDialog>().requireView(), chat.getString(R.string.chat_action_settingalia))
        val remark = chat.shownDialog<SetRemarkAlertDialog>().requireView()
        remark.findViewById<EditText>(R.id.etContent).setText("夏夏")
        remark.findViewById<View>(R.id.btnConfirm).performClick()
        idleUntil { texts(list()).contains("夏夏") }
        // The remark reached the backend: closing the dialog no longer cut its request off.
        idleUntil { ChatBackend.lastParams["userinfo/addRemark"]?.get("remark_name") == "夏夏" }
        assertEquals(peer, ChatBackend.lastParams["userinfo/addRemark"]?.get("other_uid"))
        assertTrue(texts(list()).contains("夏夏"))
        // The strangers' entry opens their list.
        tapText(list(), ConversationConfig.STRANGER_NAME)
        val strangers = launchNext()
        assertTrue(strangers is com.zaldanex.allclass.lib_im_ui.im.StrangerActivity)
        assertTrue(texts(strangers.window.decorView).contains(ConversationConfig.STRANGER_NAME))
        // The strangers' screen hosts its own ConversationListView, which is laid out before
        // reading, as the Messages tab's list is.
        val folded = find(strangers.window.decorView) { it is com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationListView }!!
        idleUntil { texts(layOut(folded, 1000, 3000)).contains("小林") }
        assertTrue(texts(folded).contains("小林"))
    }

    /** The strangers' list of the Messages tab, laid out once it shows text. */
    private fun strangers(main: MainActivity, text: String): android.app.Activity {
        val list = conversations(main)
        idleUntil { texts(list()).contains(ConversationConfig.STRANGER_NAME) }
        tapText(list(), ConversationConfig.STRANGER_NAME)
        // The wait on the launched screen's text is what makes the returned activity ready for the
        // caller's assertions.
        val strangers = launchNext()
        idleUntil { texts(layOut(strangers.window.decorView, 1000, 3000)).contains(text) }
        return strangers
    }

    @Test
    fun messagesSentToAUserWhoIsAwayReachHerAtHerNextSignInUnderTheSendersName() {
        // Two sessions share this test. signedInHome is called for him, then with the woman's
        // number and 1, then for him again, and each call returns a new MainActivity.
        val her = otherUser("13960000025", 1, "沐沐")
        val his = signedInHome("13800000268")
        val me = com.zaldanex.allclass.lib_common.UserSession.userId
        get("userinfo/editprofile?nickname=" + java.net.URLEncoder.encode("老陈", "UTF-8") + "&avatar=&photos=", me)
        get("message/greet?type=1&second=0&content=" + java.net.URLEncoder.encode("晚上好", "UTF-8"), me)
        // The id of the text greeting he just created is read back from the first getgreet entry
        // and passed in m_ids.
        val greeting = get("message/getgreet?type=1", me).getAsJsonArray("data")[0].asJsonObject["id"].asString
        get("onlinenotification/v2StrikeUpAll?aid=$me&uid=$her&m_ids=$greeting&type=1", me)
        // His conversation, which holds only the greeting that the server sent for him, bears her name.
        assertTrue(texts(strangers(his, "晚上好").window.decorView).containsAll(listOf("沐沐", "晚上好")))
        // Signs in as the woman whom otherUser created. Her strangers' list must show his nickname
        // as just edited, the greeting and an unread count of 1.
        val hers = signedInHome("13960000025", 1)
        val fromHim = strangers(hers, "老陈")
        assertTrue(texts(fromHim.window.decorView).containsAll(listOf("老陈", "晚上好", "1")))
        tapText(fromHim.window.decorView, "老陈")
        val chat = launchNext() as com.zaldanex.allclass.lib_im_ui.im.chat.ChatActivity
        chat.findViewById<EditText>(R.id.multi_input_edit).setText("你好")
        chat.findViewById<View>(R.id.multi_input_send).performClick()
        // Her answer waits for him: his next sign-in finds it unread in his conversation with her.
        val tabs = signedInHome("13800000268").findViewById<ViewGroup>(com.obderel.xuntang.mychat.R.id.ll_home_bottom_tab)
        idleUntil { texts(tabs).contains(chat.getString(R.string.home_tab_msg) + " (1)") }
        assertTrue(texts(tabs).contains(chat.getString(R.string.home_tab_msg) + " (1)"))
        // It comes from her: a tap on her picture beside it opens her page.
        val withHer = layOut(chatWith(her, "沐沐").window.decorView, 1000, 3000)
        idleUntil { texts(layOut(withHer, 1000, 3000)).contains("你好") }
        // Climbs from the text view of her answer through its parents. It stops at the first
        // ancestor that holds a userPhoto, which is that message's own row, so the avatar tapped
        // belongs to the message's sender and not to a neighbouring row.
        var row = find(withHer) { it is TextView && it.text.toString() == "你好" }!!
        while (row.findViewById<View>(R.id.userPhoto) == null) row = row.parent as View
        row.findViewById<View>(R.id.userPhoto).performClick()
        val page = launchNext()
        assertTrue(page is com.zaldanex.allclass.lib_im_ui.usercenter.UserPageActivity && page.intent.getStringExtra("intentJsonParam")!!.contains(her))
    }

    @Test
    fun aRunningActivityHeadsTheConversationListAndOpensTheActivityCentre() {
        // The activity is posted before sign-in, so the conversation list built afterwards can
        // place it first.
        ChatBackend.postActivity("圣诞活动", LocalServer.baseUrl + "h5/rules.png", LocalServer.baseUrl + "h5/rules", 3600)
        val list = conversations(signedInHome("13800000047"))
        idleUntil { texts(list()).contains("圣诞活动") }
        tapText(list(), "圣诞活动")
        val centre = launchNext()
        assertTrue(centre is com.zaldanex.allclass.lib_im_ui.home.im.ActivityCenterActivity)
        assertTrue(texts(centre.window.decorView).contains(centre.getString(R.string.im_conversation_entrance)))
    }

    @Test
    fun theLimitDialogsSayWhatTheLimitIs() {
        val main = signedInHome("13800000048")
        // Each pair holds a route id and the string its dialog must show. The route parser is
        // driven directly with an ActionEntity carrying that id, and any fragment of MainActivity
        // whose view holds the text passes.
        for ((route, text) in listOf(com.zaldanex.allclass.lib_common.route.ActionIds.chatLimitId() to R.string.chat_limit_content,
                com.zaldanex.allclass.lib_common.route.ActionIds.messageLimitId() to R.string.message_limit_content)) {
            com.zaldanex.allclass.lib_common.AppGlobals.routeParser!!.parserRouteAction(main, com.zaldanex.allclass.lib_common.route.bean.ActionEntity().apply { id = route })
            idleUntil { main.supportFragmentManager.fragments.any { it.view?.let { v -> texts(v).contains(main.getString(text)) } == true } }
            assertTrue(main.supportFragmentManager.fragments.any { it.view?.let { v -> texts(v).contains(main.getString(text)) } == true })
        }
    }

    @Test
    fun theChatHeaderShowsThePeersStateAndLevelAndAClosedOrSilencedAccount() {
        // The city is set through the peer's own request, so the chat header can show it next to
        // her online state.
        val peer = otherUser("13960000021", 1, "小柚")
        get("user/editinfo?nickname=" + java.net.URLEncoder.encode("小柚", "UTF-8") + "&city=" + java.net.URLEncoder.encode("杭州", "UTF-8"), peer)
        signedInHome("13800000201")
        // 200 diamonds cover two gifts of 50. Each gift must be served, as counted by charge/gift,
        // before the next chat opens, so that the level read below reflects both gifts.
        ChatBackend.creditDiamonds(com.zaldanex.allclass.lib_common.UserSession.userId, 200)
        sendGift(chatWith(peer, "小柚"), 50)
        idleUntil { ChatBackend.served.contains("charge/gift") }
        sendGift(chatWith(peer, "小柚"), 50)
        idleUntil { ChatBackend.served.count { it == "charge/gift" } == 2 }
        val chat = chatWith(peer, "小柚")
        // A fresh chat opened after both gifts shows level 1. Its dialog must then name level 2
        // and 100 more gold to reach it.
        idleUntil { chat.findViewById<android.widget.TextView>(R.id.titleBarCloseFriendLvl).text.startsWith("1") }
        assertEquals("1" + chat.getString(R.string.chat_my_lvl), chat.findViewById<android.widget.TextView>(R.id.titleBarCloseFriendLvl).text.toString())
        assertTrue(texts(chat.window.decorView).containsAll(listOf("离线", "杭州")))
        chat.findViewById<View>(R.id.titlebarMiBg).performClick()
        val level = chat.shownDialog<com.zaldanex.allclass.lib_im_ui.dialog.CloseFriendClassDialog>().requireView()
        assertTrue(texts(level).contains(chat.getString(R.string.close_friend_class_next_level) + "2" + chat.getString(R.string.close_friend_class_next_level_class) +
            "100" + chat.getString(R.string.close_friend_next_level_gold)))
        // After silence, a newly opened chat shows emperor_view. After the peer's logout, another
        // new chat must show the closed-account text in a fragment and hide chatListLayout.
        ChatBackend.silence(peer, 1)
        val silenced = chatWith(peer, "小柚")
        idleUntil { silenced.findViewById<View>(R.id.emperor_view).isShown }
        assertTrue(silenced.findViewById<View>(R.id.emperor_view).isShown)
        get("userinfo/logout", peer)
        val closed = chatWith(peer, "小柚")
        idleUntil { closed.supportFragmentManager.fragments.any { it.view?.let { v -> texts(v).contains("该用户已注销，无法继续聊天") } == true } }
        assertFalse(closed.findViewById<View>(R.id.chatListLayout).isShown)
    }

    @Test
    fun theUnreadStripInAChatMarksACloseFriend() {
        val peer = otherUser("13960000022", 1, "小橙")
        val friend = otherUser("13960000023", 1, "小梨")
        signedInHome("13800000202")
        val me = com.zaldanex.allclass.lib_common.UserSession.userId
        get("user/follow?aid=$friend&status=0", me)
        get("user/follow?aid=$me&status=0", friend)
        val chat = chatWith(peer, "小橙")
        val messages = V2TIMManager.getMessageManager()
        messages.deliverFromPeer(friend, "小梨", "", messages.createTextMessage("在吗"))
        // The strip is expected to read as the friend's name, a middle dot and the close-friend
        // mark. It shows inside the open chat with a different peer.
        val mark = "小梨 · " + chat.getString(R.string.title_closefriend_mark)
        idleUntil { texts(chat.window.decorView).contains(mark) }
        assertTrue(texts(chat.window.decorView).contains(mark))
    }

    @Test
    fun aPictureNoticeOpensOnceOnTheMessagesTab() {
        // The picture notice is posted before sign-in. The Messages tab must open
        // ImageNoticeDialog, after which layer/pof answers an empty data object, so the notice
        // does not open again.
        ChatBackend.postPictureNotice(LocalServer.baseUrl + "h5/rules.png", LocalServer.baseUrl + "h5/rules")
        val main = signedInHome("13800000203")
        messagesTab(main)
        main.shownDialog<com.zaldanex.allclass.lib_im_ui.dialog.ImageNoticeDialog>()
        assertEquals("{}", get("layer/pof?user_jwt=" + com.zaldanex.allclass.lib_common.UserSession.userJwt, com.zaldanex.allclass.lib_common.UserSession.userId)["data"].toString())
    }

    @Test
    fun theImsRequestForTheAntiFraudTokenIsAnswered() {
        signedInHome("13800000204")
        val messages = V2TIMManager.getMessageManager()
        // A custom message of type36 from the admin account, as the IM server would send it, must
        // make the app call api/watchman with the session's JWT.
        messages.deliverFromPeer("admin", "", "", messages.createCustomMessage("{\"type\":\"type36\"}".toByteArray()))
        idleUntil { ChatBackend.served.contains("api/watchman") }
        assertEquals(com.zaldanex.allclass.lib_common.UserSession.userJwt, ChatBackend.lastParams["api/watchman"]?.get("user_jwt"))
    }
}
