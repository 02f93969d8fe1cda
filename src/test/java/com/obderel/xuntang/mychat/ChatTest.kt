package com.obderel.xuntang.mychat

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
            System.setProperty("mychat.baseUrl", LocalServer.baseUrl)
        }
    }

    private fun messagesTab(main: MainActivity): View {
        main.findViewById<ViewGroup>(com.obderel.xuntang.mychat.R.id.ll_home_bottom_tab).getChildAt(2).performClick()
        idleUntil { main.currentFragment?.view != null }
        return main.currentFragment!!.requireView()
    }

    @Test
    fun aSentTextShowsInTheChatAndTheConversationList() {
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
    fun aReceivedMessageRaisesTheUnreadCount() {
        val peer = otherUser("13960000003", 1, "小雪")
        val main = signedInHome("13800000042")
        val messages = V2TIMManager.getMessageManager()
        messages.deliverFromPeer(peer, "小雪", "", messages.createTextMessage("在吗"))
        val tabs = main.findViewById<ViewGroup>(com.obderel.xuntang.mychat.R.id.ll_home_bottom_tab)
        idleUntil { texts(tabs).any { it.startsWith(main.getString(R.string.home_tab_msg)) && it.contains("1") } }
        assertTrue(texts(tabs).contains(main.getString(R.string.home_tab_msg) + " (1)"))
    }

    @Test
    fun theSystemNoticeListOpensAProfile() {
        signIn("13800000043")
        val me = com.zaldanex.allclass.lib_common.UserSession.userId
        val admirer = otherUser("13960000004", 1, "小花")
        get("message/accost?aid=$me", admirer)
        val screen = Robolectric.buildActivity(SysNoticeActivity::class.java).setup().get()
        idleUntil { texts(screen.window.decorView).contains("小花向你打了招呼") }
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
        chat.findViewById<View>(R.id.chatUserFastReply).performClick()
        val picker = chat.shownDialog<GreetTextDialog>().requireView()
        idleUntil { picker.findViewById<View>(R.id.llBg) != null }
        picker.findViewById<View>(R.id.llBg).performClick()
        picker.findViewById<View>(R.id.btnSend).performClick()
        idleUntil { get("message/v2USystemMsg", peer).toString().contains("很高兴认识你") }
        assertTrue(get("message/v2USystemMsg", peer).toString().contains("很高兴认识你"))
    }

    @Test
    fun aGiftIsPaidFromTheBalanceAndWithoutEnoughTheRechargePageOpens() {
        val peer = otherUser("13960000006", 1, "小甜")
        signedInHome("13800000045")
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
        val man = otherUser("13970000011", 0, "阿飞")
        signIn("13800000049", 1)
        val me = com.zaldanex.allclass.lib_common.UserSession.userId
        get("user/v2UserDetail?counterparty_id=$me", man)
        get("video/missedlog?other_id=$man&refuse_id=$me", me)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get() as MainActivity
        main.findViewById<ViewGroup>(com.obderel.xuntang.mychat.R.id.ll_home_bottom_tab).getChildAt(2).performClick()
        val badge = { id: Int -> find(main.currentFragment!!.requireView()) { it.id == id } as android.widget.TextView }
        // The unread poll runs every half minute; the tab shows what the next one brings.
        repeat(4) { idleUntil { main.currentFragment?.view != null && badge(R.id.msgmyContactNews).isShown } }
        assertEquals("1", badge(R.id.msgmyVisitorNews).text.toString())
        assertEquals("1", badge(R.id.msgmyContactNews).text.toString())
        for (entry in listOf(R.string.label_conversation_my_visitor, R.string.msg_my_contact)) {
            tapText(main.currentFragment!!.requireView(), main.getString(entry))
            val list = launchNext()
            idleUntil { texts(list.window.decorView).contains("阿飞") }
            assertTrue(texts(list.window.decorView).contains("阿飞"))
        }
    }
}
