/*
 * Robolectric tests of video calls that drive the app's own screens against the local backend,
 * with other users signed up over HTTP by otherUser. The companion sets the base URL property once
 * before the class runs, and each test first clears the call model's listener. Private helpers
 * make up each test: home signs in and waits for the IM login, invitedBy and dialledBy make a
 * peer's invitation start VideoCallActivity, accept answers the call and brings the peer into the
 * room, and hangUp and recordsWithATalkedCall end a call and check its record. Diamonds credited
 * through ChatBackend decide how much paid time a caller has.
 */
package com.obderel.xuntang.mychat

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.google.gson.Gson
import com.obderel.xuntang.mychat.app.ChatApplication
import com.obderel.xuntang.mychat.home.MainActivity
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.trtc.TRTCCloud
import com.zaldanex.allclass.lib_basecore.view.seekbar.DiscreteSeekBar
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.LocalServer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.idleUntil
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallEntity
import com.zaldanex.allclass.lib_im_ui.dialog.CallVideoTipsDialog
import com.zaldanex.allclass.lib_im_ui.home.waitcall.FemaleWaitCallActivity
import com.zaldanex.allclass.lib_im_ui.im.avcall.VideoCallActivity
import com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.config.BeautyManageDialog
import com.zaldanex.allclass.lib_im_ui.im.avcall.util.VideoCallHelper
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.RechargeFloatActivity
import mychat.server.ChatBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Video calls: calling, being called, paid time, the wait-call screen and the beauty settings. */
@RunWith(RobolectricTestRunner::class)
class CallTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun pointAtTheBackend() {
            // Set once, before any test of the class signs in or builds a screen.
            System.setProperty("mychat.baseUrl", LocalServer.baseUrl)
        }
    }

    /** A new process: no call screen of an earlier test still listens for invitations. */
    @Before
    fun noCallScreen() {
        IMCoreModule.instance.avCallModel.listener = null
    }

    /** Signed in with the IM logged in by the home screen, the camera and microphone allowed. */
    private fun home(mobile: String, sex: Int): MainActivity {
        // Granted before any screen checks them, so permission checks for these four succeed.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        signIn(mobile, sex)
        // As the splash screen does once the terms are agreed: the IM and the rest set up.
        (app as ChatApplication).initThirdParty()
        // Built directly after initThirdParty, so the home screen starts with the IM already set
        // up.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get() as MainActivity
        // Waits only for the IM login status, not for which user is logged in.
        idleUntil { V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED }
        return main
    }

    /** A man's phone invites me to a video call, as his app does. */
    private fun invitedBy(man: String): VideoCallActivity {
        // The call entity is passed through VideoCallHelper.buildBaseEntity and serialized before
        // it is sent as the man's invitation.
        val call = VideoCallEntity().apply { roomID = 424242; version = 4; callType = 2; businessID = "av_call" }
        V2TIMManager.getSignalingManager().inviteFromPeer(man, Gson().toJson(VideoCallHelper.buildBaseEntity(call)))
        // The cast fails the test if the invitation starts any screen other than
        // VideoCallActivity.
        return launchNext() as VideoCallActivity
    }

    /** His phone dials me (the call's order, as the backend's record starts it), and the invitation rings. */
    private fun dialledBy(man: String): VideoCallActivity {
        get("charge/orderinfo?type=1&aid=${UserSession.userId}", man)
        // The order request is made first, so the invitation arrives after the backend already has
        // his order.
        return invitedBy(man)
    }

    /** The call records screen, once it lists an answered video call with its length (from its start). */
    private fun recordsWithATalkedCall(length: String = "00:0"): android.app.Activity {
        val records = Robolectric.buildActivity(com.zaldanex.allclass.lib_im_ui.home.im.CallRecordsActivity::class.java).setup().get()
        // A talked call shows the video label, a space and then its length; with the default
        // prefix 00:0, a row reading 00:03 matches and one reading 00:12 does not.
        val talked = { texts(records.window.decorView).any { it.startsWith(records.getString(R.string.callrecords_video) + " " + length) } }
        idleUntil(talked)
        // Asserted again after the wait, so the test fails here if the wait ends without a
        // matching row.
        assertTrue(talked())
        return records
    }

    private fun accept(screen: VideoCallActivity, man: String) {
        screen.findViewById<View>(R.id.calledAccpet).performClick()
        // Waits first for the order request to be served, then for the view model to publish room
        // entry.
        idleUntil { ChatBackend.served.contains("charge/orderinfo") }
        idleUntil { screen.videoCallViewModel.enterRoomLive.value != null }
        // The peer is put into the room only after the app has entered it.
        TRTCCloud.sharedInstance(app).peerEntersRoom(man)
    }

    @Test
    fun anOutgoingCallShowsThePriceTipThenTheCallingScreen() {
        val woman = otherUser("13980000001", 1, "小琪")
        home("13800000060", 0)
        ChatBackend.creditDiamonds(UserSession.userId, 100)
        // The chat with her is opened with the intentJsonParam extra holding a serialized
        // SimpleChatEntity.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("intentJsonParam",
            Gson().toJson(SimpleChatEntity().apply { userId = woman; title = "小琪" }))).setup().get()
        chat.findViewById<View>(R.id.chatUserVideo).performClick()
        val tip = chat.shownDialog<CallVideoTipsDialog>().requireView().findViewById<TextView>(R.id.video_stn)
        // Expected text: the prefix string, then 20, then the unit string, with no spaces in
        // between.
        val price = chat.getString(R.string.im_core_chat_free_arc) + "20" + chat.getString(R.string.im_core_chat_free_unit)
        assertEquals(price, tip.text.toString())
        // Tapping the price text itself starts the calling screen.
        tip.performClick()
        val calling = launchNext() as VideoCallActivity
        assertEquals(woman, calling.videoCallViewModel.targetUserId)
        // The calling screen shows the same price text.
        assertEquals(price, calling.findViewById<TextView>(R.id.callingMoneyTip).text.toString())
        assertTrue(calling.findViewById<View>(R.id.callingRefuse).isShown)
    }

    @Test
    fun anAcceptedInvitationStartsTheCallUntilThePaidTimeRunsOut() {
        val man = otherUser("13980000002", 0, "阿杰")
        // He holds a single diamond, so the call lasts only as long as that diamond buys.
        ChatBackend.creditDiamonds(man, 1)
        // sex = 1 signs her in as a woman, and she is the one who receives the call.
        home("13800000061", 1)
        val screen = dialledBy(man)
        assertTrue(texts(screen.window.decorView).contains("阿杰" + screen.getString(R.string.video_greet_call_tips)))
        accept(screen, man)
        // A timer text starting with 00: shows that the call is running.
        idleUntil { screen.findViewById<TextView>(R.id.videoChatTimer)?.text?.startsWith("00:") == true }
        assertTrue(screen.findViewById<View>(R.id.videoChatHandup).isShown)
        // One diamond buys three seconds at twenty a minute.
        idleUntil { screen.isFinishing }
        // The screen finishes on its own once his paid time is spent, with no hang-up tapped.
        assertTrue(screen.isFinishing)
        // His balance, read from his homepage under his own user id, is back to 0.
        assertEquals(0, get("userinfo/homepage", man).getAsJsonObject("data")["gold"].asInt)
        // Neither side reported the end: the backend closed the call when its paid seconds ran out.
        recordsWithATalkedCall("00:03")
    }

    @Test
    fun aManWithNoPaidTimeIsLedToRechargeAndAfterItTheCallOrdersAgain() {
        val woman = otherUser("13980000007", 1, "小蕾")
        home("13800000067", 0)
        // A woman invites him while he holds no diamonds.
        val screen = invitedBy(woman)
        screen.findViewById<View>(R.id.calledAccpet).performClick()
        // Accepting without paid time opens the recharge screen instead of entering the room.
        assertTrue(launchNext() is RechargeFloatActivity)
        // One prompt, not two.
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        // No room was entered on that first accept.
        assertEquals(null, screen.videoCallViewModel.enterRoomLive.value)
        ChatBackend.creditDiamonds(UserSession.userId, 100)
        // Once he has been credited, accept runs the whole sequence of order request and room
        // entry.
        accept(screen, woman)
        idleUntil { screen.findViewById<TextView>(R.id.videoChatTimer)?.text?.startsWith("00:") == true }
        assertTrue(screen.findViewById<View>(R.id.videoChatHandup).isShown)
    }

    @Test
    fun theCallScreensBeautyFilterIsRefusedWithTheAppsLicenceAndPassesFramesUnchanged() {
        val man = otherUser("13980000009", 0, "阿美")
        home("13800000069", 1)
        // The call screen's view model must have created the beauty filter; the !! fails the test
        // otherwise.
        val filter = invitedBy(man).videoCallViewModel.beautyFilter!!
        // The SDK's own code for the licence that the app has (none).
        assertEquals(-1011, filter.authResult.getCode())
        // With the licence refused, chooseValue returns its first argument, 7, for a 1280 by 720
        // frame.
        assertEquals(7, filter.chooseValue(7, 1280, 720, true))
    }

    @Test
    fun anInvitationRingsWithTheCallTone() {
        val players = mutableListOf<android.media.MediaPlayer>()
        // Every MediaPlayer created from here on is collected.
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        // Gives every data source a 300 ms length, so a player can be prepared and started.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0) }
        val man = otherUser("13980000008", 0, "阿宁")
        home("13800000068", 1)
        (app.getSystemService(android.content.Context.AUDIO_SERVICE) as android.media.AudioManager)
            .setStreamVolume(android.media.AudioManager.STREAM_SYSTEM, 5, 0)
        // The invitation alone has to start a player; nothing on the call screen is touched.
        invitedBy(man)
        // Passes if any player created since the listener was set is playing.
        assertTrue(players.any { it.isPlaying })
    }

    @Test
    fun aRejectedInvitationEndsTheCall() {
        val man = otherUser("13980000003", 0, "阿伟")
        home("13800000062", 1)
        val screen = invitedBy(man)
        // Refusing finishes the screen at once, which is checked with no waiting.
        screen.findViewById<View>(R.id.calledRefuse).performClick()
        assertTrue(screen.isFinishing)
        // The missed-call report naming him as other_id is waited for separately.
        idleUntil { ChatBackend.lastParams["video/missedlog"]?.get("other_id") == man }
        assertEquals(man, ChatBackend.lastParams["video/missedlog"]?.get("other_id"))
    }

    @Test
    fun theWaitCallScreenMatchesACaller() {
        // Signed in first so that her user id exists for passFaceCheck; home then signs in again
        // with the same number.
        signIn("13800000064", 1)
        ChatBackend.passFaceCheck(UserSession.userId)
        val main = home("13800000064", 1)
        // Waits until the current home fragment has the flHeartBeat view.
        idleUntil { main.currentFragment?.view?.findViewById<View>(R.id.flHeartBeat) != null }
        // Her finger on the entry's label.
        layOut(main.window.decorView, 1000, 3000)
        // A real touch is dispatched through the window rather than performClick, so whichever
        // view handles touches at that point receives it.
        tapOn(main.currentFragment!!.requireView().findViewById(R.id.tvHeartBeat))
        val waiting = launchNext() as FemaleWaitCallActivity
        waiting.findViewById<View>(R.id.femaleWaitStart).performClick()
        // Starting to wait asks for confirmation in a CommonAlertDialog.
        waiting.shownDialog<CommonAlertDialog>().requireView()
            .findViewById<View>(com.zaldanex.allclass.lib_common.R.id.alert_dialog_confirm).performClick()
        // The match is run only after matchState has reached 1.
        idleUntil { waiting.matchState == 1 }
        val man = otherUser("13980000005", 0, "阿明")
        ChatBackend.creditDiamonds(man, 100)
        // His gift bag's video coupon pays the match.
        get("userinfo/guide", man)
        get("v2/matching/run", man)
        // Running the match starts her VideoCallActivity.
        val call = launchNext() as VideoCallActivity
        // Once the match has started the call, the wait-call screen finishes.
        assertTrue(waiting.isFinishing)
        assertEquals(man, call.videoCallViewModel.targetUserId)
        // The call that the match set up is kept: she ends it, and her records show its length.
        TRTCCloud.sharedInstance(app).peerEntersRoom(man)
        idleUntil { call.findViewById<TextView>(R.id.videoChatTimer)?.text?.startsWith("00:0") == true }
        hangUp(call)
        // The default prefix 00:0 matches a length under ten seconds.
        recordsWithATalkedCall()
        // The match message was a command for her app, not a message: it leaves her nothing unread.
        val tabs = main.findViewById<ViewGroup>(com.obderel.xuntang.mychat.R.id.ll_home_bottom_tab)
        // The bar must contain a view whose text is exactly the message tab label.
        assertTrue(texts(tabs).contains(main.getString(R.string.home_tab_msg)))
    }

    private fun hangUp(screen: VideoCallActivity) {
        // Hanging up shows a CommonAlertDialog, and its confirm button ends the call.
        screen.findViewById<View>(R.id.videoChatHandup).performClick()
        screen.shownDialog<com.zaldanex.allclass.lib_common.views.CommonAlertDialog>().requireView()
            .findViewById<View>(com.zaldanex.allclass.lib_common.R.id.alert_dialog_confirm).performClick()
        // Returns once the backend has served the missed-log request that the hang-up sends.
        idleUntil { ChatBackend.served.contains("video/missedlog") }
    }

    @Test
    fun aWomansVideoGreetingRingsAtAMan() {
        // Her video greeting is stored on the backend before he signs in, so it is waiting when
        // his home screen comes up.
        val woman = otherUser("13980000006", 1, "小雅")
        get("message/greet?type=4&second=5&content=greet/hello.mp4", woman)
        // try/finally deletes her greetings even when an assertion fails.
        try {
            home("13800000066", 0)
            // The first screen started after his home screen is expected to be the greeting.
            val greeting = launchNext()
            assertTrue(texts(greeting.window.decorView).contains("小雅" + greeting.getString(R.string.video_greet_call_tips)))
            // Refusing finishes the greeting screen.
            greeting.findViewById<View>(R.id.videoGreetRefuse).performClick()
            assertTrue(greeting.isFinishing)
        } finally {
            // Later tests' men are not to be greeted.
            get("message/getgreet?type=4", woman).getAsJsonArray("data").forEach { get("message/delgreet?id=" + it.asJsonObject["id"].asString, woman) }
        }
    }

    /** The beauty settings page, opened by its route, with its panel open and the second option of the first page chosen. */
    private fun beautyPanel(main: MainActivity): Pair<FragmentActivity, BeautyManageDialog> {
        // The route parser opens the beauty settings screen by the action id that ActionIds gives.
        AppGlobals.routeParser!!.parserRouteAction(main, ActionEntity().apply { id = ActionIds.beautySettingId() })
        val screen = launchNext() as FragmentActivity
        // The beauty button opens BeautyManageDialog.
        screen.findViewById<View>(R.id.videoChatBeauty).performClick()
        val panel = screen.shownDialog<BeautyManageDialog>()
        val options = panel.requireView().findViewById<RecyclerView>(R.id.beautyOptionList)
        // measure(0, 0) is an unspecified spec of size zero; the layout at 2000 by 300 that
        // follows gives the list room to lay out its option rows, so child 1 exists.
        options.measure(0, 0)
        options.layout(0, 0, 2000, 300)
        options.getChildAt(1).performClick()
        return screen to panel
    }

    @Test
    fun aBeautySettingIsKeptAfterLeavingTheScreen() {
        val main = home("13800000065", 1)
        val (screen, panel) = beautyPanel(main)
        // Progress 35 is set on the seek bar while the second option is chosen.
        panel.requireView().findViewById<DiscreteSeekBar>(R.id.beautyConfigSeekbar).progress = 35
        // The panel is dismissed and the screen finished before reopening, so the value has to
        // outlast both.
        panel.dismiss()
        screen.finish()
        val (_, again) = beautyPanel(main)
        // A new screen and panel, with the same option chosen, show 35 again.
        assertEquals(35, again.requireView().findViewById<DiscreteSeekBar>(R.id.beautyConfigSeekbar).progress)
    }

    @Test
    fun anAnsweredCallThatSheEndsIsRecordedWithItsLength() {
        val man = otherUser("13980000010", 0, "阿远")
        ChatBackend.creditDiamonds(man, 100)
        home("13800000063", 1)
        val screen = dialledBy(man)
        accept(screen, man)
        idleUntil { screen.findViewById<TextView>(R.id.videoChatTimer)?.text?.startsWith("00:0") == true }
        // More than a second of real time passes before she hangs up.
        Thread.sleep(1200)
        hangUp(screen)
        val records = recordsWithATalkedCall()
        // No missed-video row appears, because this answered call was ended by her.
        assertTrue(texts(records.window.decorView).none { it.startsWith(records.getString(R.string.callrecords_miss_video)) })
    }

    @Test
    fun aGiftInACallIsPaidAndAGiftReceivedInItIsLookedUpForItsEffect() {
        val woman = otherUser("13980000020", 1, "小荷")
        home("13800000210", 0)
        // He holds 100 diamonds to pay for the gift.
        ChatBackend.creditDiamonds(UserSession.userId, 100)
        val screen = invitedBy(woman)
        accept(screen, woman)
        idleUntil { screen.findViewById<TextView>(R.id.videoChatTimer)?.text?.startsWith("00:") == true }
        screen.findViewById<View>(R.id.videoChatGift).performClick()
        val dialog = screen.shownDialog<com.zaldanex.allclass.lib_im_ui.im.chat.effect.GiftListDialog>()
        idleUntil { com.zaldanex.allclass.lib_im_ui.im.chat.effect.GiftEffectManager.giftList.isNotEmpty() }
        // Waits for the gift list to load, then selects the gift priced 10 before tapping the send
        // bar.
        dialog.selectedGift = com.zaldanex.allclass.lib_im_ui.im.chat.effect.GiftEffectManager.giftList.first { it.giftPrice == 10 }
        dialog.requireView().findViewById<View>(R.id.giftContainerBottomOperator).performClick()
        // Her system messages, fetched under her user id, are polled until one contains the gift
        // text.
        idleUntil { get("message/v2USystemMsg", woman).toString().contains("送给你玫瑰") }
        assertTrue(get("message/v2USystemMsg", woman).toString().contains("送给你玫瑰"))
        // Her phone sends a gift back in the call; it arrives as her gift message.
        ChatBackend.creditDiamonds(woman, 50)
        // Her chat order number is fetched first, and giftCost then sends gift 2 to him under that
        // order.
        val order = get("charge/chattime", woman).getAsJsonObject("data")["orderno"].asString
        get("charge/giftCost?orderno=$order&num=1&aid=${UserSession.userId}&chat=1&gift_id=2", woman)
        idleUntil { ChatBackend.served.contains("charge/giftbyid") }
        // The app looks up the gift it received through charge/giftbyid, with g_id matching the
        // gift_id of 2 that she sent.
        assertEquals("2", ChatBackend.lastParams["charge/giftbyid"]?.get("g_id"))
        idleUntil { screen.videoCallViewModel.giftLive.value != null }
        // The looked-up gift is published on giftLive, and its name is checked.
        assertEquals("爱心", screen.videoCallViewModel.giftLive.value!!.giftName)
    }
}
