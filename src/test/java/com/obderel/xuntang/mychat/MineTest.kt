/*
 * Robolectric tests that drive the Mine tab and the user-centre screens against a local backend,
 * acting as a user would: signing in, clicking views, filling fields and feeding back activity
 * results. Each test builds its activities with Robolectric.buildActivity and waits with idleUntil
 * until a screen or the backend reaches the expected state. It then checks both the views and the
 * backend's records, which it fetches with get or reads from ChatBackend's served paths and last
 * parameters. The class setup in the companion runs before any test, so the app is already pointed
 * at LocalServer. The private helpers cover gestures that several tests repeat: editing the
 * nickname, choosing from a chat's menu, confirming the blacklist dialog, a raw touch tap, album
 * and video uploads and opening a greetings tab.
 */
package com.obderel.xuntang.mychat

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.AttentionFansActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserPageActivity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.obderel.xuntang.mychat.home.MainActivity
import com.zaldanex.allclass.lib_common.LocalServer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.idleUntil
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.account.LoginActivity
import com.zaldanex.allclass.lib_im_ui.dialog.EditUserContentAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.EditUserEnvelopesTipDialog
import com.zaldanex.allclass.lib_im_ui.dialog.SetBlackAlertDialog
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.BlackListActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserAlbumActivity
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_im_ui.usercenter.EditUserActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.ListeningCardActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.SettingActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.WriteOffActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** The Mine tab and the user centre, signed in as a man. */
@RunWith(RobolectricTestRunner::class)
class MineTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun pointAtTheBackend() {
            // Set once, before any test in the class runs, so any code that reads mychat.baseUrl
            // sees LocalServer's address instead of another host.
            System.setProperty("mychat.baseUrl", LocalServer.baseUrl)
        }
    }

    /**
     * Opens the nickname dialog from the profile editor, types the name and presses save, then
     * returns the dialog's view so a caller can inspect it after saving.
     */
    private fun editNickname(screen: EditUserActivity, name: String): View {
        screen.findViewById<View>(R.id.tvNickname).performClick()
        // The dialog is a fragment shown by the click; shownDialog finds it on the given screen
        // and requireView fails fast if it has no view yet.
        val dialog = screen.shownDialog<EditUserContentAlertDialog>().requireView()
        dialog.findViewById<EditText>(R.id.etContent).setText(name)
        dialog.findViewById<View>(R.id.btnSave).performClick()
        return dialog
    }

    /**
     * Covers the empty case first and a real name second, in the same editor instance, then checks
     * the name on a freshly built main screen.
     */
    @Test
    fun anEditedNicknameShowsOnTheMineTabAndAnEmptyOneIsRefused() {
        signIn("13800000050")
        val screen = Robolectric.buildActivity(EditUserActivity::class.java).setup().get()
        // A condition that is already true, used as a settle point between steps.
        idleUntil { true }
        editNickname(screen, "")
        // With an empty name the save is refused with the input-hint toast rather than sent.
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.greettext_input_hint)))
        // The condition ends in "|| true", so this only lets pending work run; the next line
        // closes any nickname dialog that is still attached, so the second edit opens a fresh one.
        idleUntil { screen.supportFragmentManager.fragments.none { it is EditUserContentAlertDialog } || true }
        screen.supportFragmentManager.fragments.filterIsInstance<EditUserContentAlertDialog>().forEach { it.dismiss() }
        idleUntil { true }
        editNickname(screen, "阿明")
        // Waits until the editor's own nickname row shows the new name before pressing the title's
        // right button.
        idleUntil { screen.findViewById<TextView>(R.id.tvNickname).text.toString() == "阿明" }
        screen.rightBtnText.performClick()
        // The right button is expected to finish the editor; the Mine tab is checked only after
        // that.
        idleUntil { screen.isFinishing }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get() as MainActivity
        // The fourth child of the bottom tab bar, which these tests use to reach the Mine tab.
        main.findViewById<ViewGroup>(com.obderel.xuntang.mychat.R.id.ll_home_bottom_tab).getChildAt(3).performClick()
        // The current fragment's view may not exist yet, so a null view counts as not found until
        // it appears with the name.
        idleUntil { main.currentFragment?.view?.let { texts(it).contains("阿明") } == true }
        assertTrue(texts(main.currentFragment!!.requireView()).contains("阿明"))
    }

    @Test
    fun deletingTheAccountEndsOnTheLoginScreen() {
        signIn("13800000051")
        val screen = Robolectric.buildActivity(WriteOffActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.btnWriteOff).performClick()
        // The confirm button is looked up by the id from lib_common's resources, since the alert
        // dialog belongs to that module.
        screen.shownDialog<CommonAlertDialog>().requireView()
            .findViewById<View>(com.zaldanex.allclass.lib_common.R.id.alert_dialog_confirm).performClick()
        // Waits until the backend has served the logout path, so the next started activity is the
        // one that follows logging out.
        idleUntil { mychat.server.ChatBackend.served.contains("userinfo/logout") }
        assertEquals(LoginActivity::class.java, launchNext().javaClass)
        // Besides the login screen opening, the local session must also report signed out.
        assertFalse(UserSession.isLoggedIn)
    }

    @Test
    fun followingAUserAddsThemToMyFollows() {
        // The user to follow is created before signing in, so the session belongs to the follower.
        val star = otherUser("13970000001", 1, "小星")
        signIn("13800000052")
        // The user page takes its subject as a JSON-encoded UserEntity in the intentJsonParam
        // extra; only the userId is filled in.
        val page = Intent(app, UserPageActivity::class.java).putExtra("intentJsonParam", Gson().toJson(UserEntity().apply { userId = star }))
        val screen = Robolectric.buildActivity(UserPageActivity::class.java, page).setup().get()
        // Follow is tapped only after the page has asked the backend for the follow status, so the
        // tap isn't undone by that answer.
        idleUntil { mychat.server.ChatBackend.served.contains("user/followstatus") }
        screen.findViewById<View>(R.id.tvFollow).performClick()
        idleUntil { ShadowToast.showedToast(screen.getString(R.string.user_page_follow_success)) }
        val follows = Robolectric.buildActivity(AttentionFansActivity::class.java).setup().get()
        // A lambda so each call searches the current view tree again for a RecyclerView that holds
        // at least one row.
        val rows = { find(follows.window.decorView) { it is RecyclerView && (it.adapter?.itemCount ?: 0) > 0 } }
        // The follows page shows rows from the backend's follow list, which holds her.
        idleUntil { rows() != null }
        assertTrue(rows() != null)
        // Besides the screen showing rows, the backend's first page of the follow list must name
        // the followed user.
        assertTrue(get("anchor/v2FollowList?page=1", UserSession.userId).toString().contains("小星"))
    }

    @Test
    fun anotherUsersPageShowsTheirIdPhotosAndMomentsAndCountsTheVisit() {
        // The other user gets one album photo and one moment before the viewer signs in, so each
        // of the two lists should show exactly one row.
        val star = otherUser("13970000002", 1, "小月")
        get("anchor/upload?photos=album/moon.png", star)
        get("content/send2?content=" + java.net.URLEncoder.encode("今晚月色真美", "UTF-8"), star)
        signIn("13800000053")
        val page = Intent(app, UserPageActivity::class.java).putExtra("intentJsonParam", Gson().toJson(UserEntity().apply { userId = star }))
        val screen = Robolectric.buildActivity(UserPageActivity::class.java, page).setup().get()
        // Waits until some text on the page ends with the other user's id, which is how the test
        // sees the id shown.
        idleUntil { texts(screen.window.decorView).any { it.endsWith(star) } }
        assertTrue(texts(screen.window.decorView).any { it.endsWith(star) })
        // Each tab's list: the photo tab's album photo, then the moment tab's moment.
        val lists = { generateSequence(listOf<View>(screen.window.decorView)) { level -> level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.orEmpty() }.takeIf { it.isNotEmpty() } }
            .flatten().filterIsInstance<RecyclerView>().filter { it.parent !is androidx.viewpager2.widget.ViewPager2 && (it.adapter?.itemCount ?: 0) > 0 }.toList() }
        // Selecting the third tab, index 2, makes the second list appear; the wait below expects
        // exactly two lists.
        screen.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        idleUntil { lists().size == 2 }
        // One row in each list: the album photo and the moment.
        assertEquals(listOf(1, 1), lists().map { it.adapter!!.itemCount })
        // The first entry of the other user's visitor list has the viewer's id as aid, which shows
        // the visit was counted.
        assertEquals(UserSession.userId, get("user/visitorlist?page=1", star).getAsJsonArray("data")[0].asJsonObject["aid"].asString)
    }

    /**
     * Presses confirm on the blacklist dialog that is showing; the chat screen and the blacklist
     * screen both use it.
     */
    private fun confirmBlackDialog(screen: androidx.fragment.app.FragmentActivity) {
        screen.shownDialog<SetBlackAlertDialog>().requireView().findViewById<View>(R.id.tvConfirm).performClick()
    }

    /** The chat with peer opened, and an entry of its "more" menu chosen. */
    private fun chooseInChatMenu(peer: String, name: String, entry: Int): ChatActivity {
        // The chat screen takes its peer as a JSON-encoded SimpleChatEntity whose userId and title
        // are the peer and their name.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java)
            .putExtra("intentJsonParam", Gson().toJson(SimpleChatEntity().apply { userId = peer; title = name }))).setup().get()
        // The title's right icon opens an OptionSelectDialog, whose entry is then picked by its
        // text, read from the given string resource.
        chat.findViewById<View>(R.id.titleRightIcon).performClick()
        tapText(chat.shownDialog<OptionSelectDialog>().requireView(), chat.getString(entry))
        return chat
    }

    /**
     * Blocks from the chat menu and checks the backend's blacklist, then unblocks from the
     * blacklist screen and checks that the entry is gone.
     */
    @Test
    fun blockingThenUnblocking() {
        val pest = otherUser("13970000002", 1, "小闹")
        signIn("13800000053")
        val me = UserSession.userId
        val chat = chooseInChatMenu(pest, "小闹", R.string.chat_action_black)
        confirmBlackDialog(chat)
        // The blacklist is fetched as the signed-in user, me, and matched only as text containing
        // the other user's id.
        idleUntil { get("user/blacklist", me).toString().contains(pest) }
        assertTrue(get("user/blacklist", me).toString().contains(pest))

        // Online now, which the list shows.
        get("v2/api/heartbeat", pest)
        // Opened after the heartbeat, so the list loads the blocked user while they count as
        // online.
        val list = Robolectric.buildActivity(BlackListActivity::class.java).setup().get()
        // The remove button appears only once a row exists, so waiting for it waits for the list
        // to load.
        idleUntil { find(list.window.decorView) { it.id == R.id.btn_remove } != null }
        // The online-status badge on the row must be visible, which is what the heartbeat was for.
        assertTrue(find(list.window.decorView) { it.id == R.id.btn_online_status }!!.isShown)
        find(list.window.decorView) { it.id == R.id.btn_remove }!!.performClick()
        confirmBlackDialog(list)
        idleUntil { !get("user/blacklist", me).toString().contains(pest) }
        assertFalse(get("user/blacklist", me).toString().contains(pest))
    }

    @Test
    fun aReportIsSentWithItsReasonAndNoneChosenIsRefused() {
        val pest = otherUser("13970000003", 1, "小吵")
        signIn("13800000057")
        // The report entry of the chat menu is expected to start the report screen, which
        // launchNext returns.
        chooseInChatMenu(pest, "小吵", R.string.chat_action_report)
        val report = launchNext()
        report.findViewById<View>(R.id.btnReport).performClick()
        // Pressing report before any reason is checked is refused with the select-type toast.
        assertTrue(ShadowToast.showedToast(report.getString(R.string.report_select_type)))
        val rows = report.findViewById<android.widget.ListView>(R.id.lvReport)
        // A ListView creates its rows only when measured and laid out; (0, 0) asks for unspecified
        // sizes, and the layout then gives it a 1000 by 2000 box so a CheckBox can be found.
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 2000)
        (find(rows) { it is android.widget.CheckBox } as android.widget.CheckBox).isChecked = true
        report.findViewById<View>(R.id.btnReport).performClick()
        // lastParams keeps the parameters of the latest call to each path; the wait ends once a
        // report has been received.
        idleUntil { mychat.server.ChatBackend.lastParams["user/report"] != null }
        assertEquals(report.getString(R.string.report_harass), mychat.server.ChatBackend.lastParams["user/report"]!!["reason"])
    }

    /** A finger taps the view: pressed, then lifted. */
    private fun tap(view: View) {
        // Both events share the same down time; the lift comes 50 ms later at the same point (1,
        // 1), and the metaState is 0.
        val at = android.os.SystemClock.uptimeMillis()
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at, android.view.MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at + 50, android.view.MotionEvent.ACTION_UP, 1f, 1f, 0))
        // A click from a touch runs through the main looper, so it is idled here before the caller
        // checks the result.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun aSettingSwitchSurvivesReopeningTheSettings() {
        signIn("13800000058")
        val first = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Waits until the screen has requested this user's settings before the switch is touched,
        // so the tap acts on the loaded state.
        idleUntil { mychat.server.ChatBackend.lastParams["userinfo/usersetup"]?.get("uid") == UserSession.userId }
        tap(first.findViewById(R.id.swPreventMystery))
        // The write is answered (its toast) before the settings open again.
        idleUntil { ShadowToast.getTextOfLatestToast() == first.getString(R.string.setting_success) }
        // Turning the switch on sends status "1" to the mystery-setting path.
        assertEquals("1", mychat.server.ChatBackend.lastParams["userinfo/mystery"]?.get("status"))
        first.finish()
        // A second, new settings screen must load the switch as on from the backend, proving the
        // change was stored and not only shown.
        val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        idleUntil { again.findViewById<android.widget.Switch>(R.id.swPreventMystery).isChecked }
        assertTrue(again.findViewById<android.widget.Switch>(R.id.swPreventMystery).isChecked)
    }

    /**
     * Uploads one picture from the album's upload button and waits for exactly one row, so it fits
     * an album that starts empty.
     */
    private fun uploadToAlbum(screen: UserAlbumActivity, throughGallery: Boolean = true) {
        uploadPicture(screen, screen.findViewById(R.id.btnUpload), throughGallery)
        val list = screen.findViewById<com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView>(R.id.pullRecyclerView)
        idleUntil { (list.adapter?.itemCount ?: 0) == 1 }
    }

    @Test
    fun aPhotoUploadedToTheAlbumShowsInItAndSetAsBackgroundHeadsTheUsersPage() {
        signIn("13800000056")
        val screen = Robolectric.buildActivity(UserAlbumActivity::class.java).setup().get()
        uploadToAlbum(screen)
        val list = screen.findViewById<com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView>(R.id.pullRecyclerView)
        assertEquals(1, list.adapter!!.itemCount)
        // layOut lays the list out at 1000 by 2000 so its row exists, and returns the list; the
        // row's more icon opens the photo options.
        layOut(list, 1000, 2000).findViewById<View>(R.id.ivMore).performClick()
        tapText(screen.shownDialog<OptionSelectDialog>().requireView(), screen.getString(R.string.albumfragment_setbg))
        // Setting a background needs a second confirmation in a CommonAlertDialog before anything
        // is sent.
        screen.shownDialog<com.zaldanex.allclass.lib_common.views.CommonAlertDialog>().requireView()
            .findViewById<View>(com.zaldanex.allclass.lib_common.R.id.alert_dialog_confirm).performClick()
        idleUntil { mychat.server.ChatBackend.served.contains("anchor/setimage") }
        // The URL of the first photo in the user's own photoData is the one expected as the user
        // page's head image.
        val photo = get("anchor/video", UserSession.userId).getAsJsonObject("data").getAsJsonArray("photoData")[0].asJsonObject["photoUrl"].asString
        val page = Intent(app, UserPageActivity::class.java).putExtra("intentJsonParam", Gson().toJson(UserEntity().apply { userId = UserSession.userId }))
        val head = Robolectric.buildActivity(UserPageActivity::class.java, page).setup().get().findViewById<com.facebook.drawee.view.SimpleDraweeView>(R.id.sdHeadImg)
        // A SimpleDraweeView's controller is compared as text, so the test only needs the photo
        // URL to appear in it.
        idleUntil { head.controller?.toString()?.contains(photo) == true }
        assertTrue(head.controller.toString().contains(photo))
    }

    @Test
    fun theFirstAlbumPhotoEarnsItsProfileTaskRewardOnce() {
        signIn("13800000059")
        val editScreen = Robolectric.buildActivity(EditUserActivity::class.java).setup()
        val edit = editScreen.get()
        edit.findViewById<View>(R.id.tvPhoto).performClick()
        // The profile editor starts the album for a result; that intent is reused to build the
        // album, so it carries what the editor put in it.
        val started = org.robolectric.Shadows.shadowOf(edit).nextStartedActivityForResult
        // The editor is paused before the album starts, as it would be when another screen covers
        // it.
        editScreen.pause()
        val albumScreen = Robolectric.buildActivity(UserAlbumActivity::class.java, started.intent).setup()
        val album = albumScreen.get()
        uploadToAlbum(album, throughGallery = false)
        // Back on the profile page, which gets the album's result.
        album.onBackPressed()
        albumScreen.pause()
        // The editor gets the album's result code and intent before it resumes, in the same order
        // as when a screen returns to another.
        org.robolectric.Shadows.shadowOf(edit).receiveResult(started.intent, org.robolectric.Shadows.shadowOf(album).resultCode, org.robolectric.Shadows.shadowOf(album).resultIntent)
        editScreen.resume()
        // The album is torn down only after the editor has resumed, so the editor acts on the
        // result with the album still alive.
        albumScreen.stop().destroy()
        val envelope = edit.shownDialog<EditUserEnvelopesTipDialog>().requireView()
        // Tapping the closed envelope opens it and shows the reward amount.
        envelope.findViewById<View>(R.id.envelopes_no_layout).performClick()
        // The envelope opens with an animation.
        idleUntil { envelope.findViewById<TextView>(R.id.envelopes_ye_money).text.endsWith("x10").also { if (!it) org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) } }
        assertTrue(envelope.findViewById<TextView>(R.id.envelopes_ye_money).text.endsWith("x10"))
        // The reward reaches the backend as 10 gold on the user's homepage record.
        assertEquals(10, get("userinfo/homepage", UserSession.userId).getAsJsonObject("data")["gold"].asInt)
        // A second claim of the same task, sent straight to the backend, gets errno 1018 rather
        // than another reward.
        assertEquals(1018, get("activity/receiveInfoReward?tid=28", UserSession.userId)["errno"].asInt)
    }

    @Test
    fun theFeedbackPictureComesFromTheGallery() {
        signIn("13800000057")
        // Storage permissions, including READ_MEDIA_IMAGES, are granted up front so choosing the
        // gallery goes straight to the picker and no permission prompt comes first.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_MEDIA_IMAGES)
        val screen = Robolectric.buildActivity(com.zaldanex.allclass.lib_im_ui.usercenter.FeedBackActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.sdPhoto).performClick()
        tapText(screen.shownDialog<OptionSelectDialog>().requireView(), screen.getString(com.zaldanex.allclass.lib_common.R.string.editinfo_from_photo))
        // Choosing the gallery entry starts an ACTION_PICK intent for a result, which the shadow
        // records as the next started activity.
        assertEquals(Intent.ACTION_PICK, org.robolectric.Shadows.shadowOf(screen).nextStartedActivityForResult?.intent?.action)
    }

    @Test
    fun aVoiceSignatureRecordedFromTheProfileIsSaved() {
        signIn("13800000058")
        val edit = Robolectric.buildActivity(EditUserActivity::class.java).setup().get()
        edit.findViewById<View>(R.id.tvVoiceSignature).performClick()
        val recorder = org.robolectric.Shadows.shadowOf(edit).nextStartedActivityForResult
        // The recorder's result is fed back directly with a content path and voiceTime "6", a
        // string, as if the recording screen had returned them.
        org.robolectric.Shadows.shadowOf(edit).receiveResult(recorder.intent, android.app.Activity.RESULT_OK,
            Intent().putExtra("content", "voice/10001-hello.mp3").putExtra("voiceTime", "6"))
        val voice = { get("user/audioConfig", UserSession.userId).getAsJsonObject("data") }
        // The saved audio settings report 6 seconds once the editor has passed the result on to
        // the backend.
        idleUntil { voice()["v_second"].asInt == 6 }
        assertTrue(voice()["audio_signature"].asString.endsWith("voice/10001-hello.mp3"))
    }

    @Test
    fun aListeningCardPlaysHerVoiceOnceItHasLoadedWithoutHoldingTheScreen() {
        val her = otherUser("13970000031", 1, "声音")
        get("user/v2EditInfo?param_key=audio_signature&param_value=voice/her.mp3&v_second=5", her)
        signIn("13800000305")
        val players = mutableListOf<android.media.MediaPlayer>()
        // Each MediaPlayer made after this is collected, so the test can check that exactly one
        // was created.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        // In Robolectric's MediaInfo the first value is the duration, 5000 ms, and the second the
        // preparation delay, 3000 ms, so the player becomes ready only after 3 s of looper time.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 3000) }
        val opened = android.os.SystemClock.uptimeMillis()
        val cards = Robolectric.buildActivity(ListeningCardActivity::class.java).setup().get()
        idleUntil { cards.isPlaying }
        // The screen must report playing before 3 s of the test clock have passed, that is,
        // without waiting for the player's preparation.
        assertTrue(android.os.SystemClock.uptimeMillis() - opened < 3000)
        // The single player is not playing yet, since its preparation delay has not passed.
        assertFalse(players.single().isPlaying)
        // Advancing the main looper by 3 seconds covers the 3000 ms preparation delay, after which
        // the player has started.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(players.single().isPlaying)
    }

    @Test
    fun theMineCardShowsTheDiamondsAndTheNewUsersCoinsInTheirRows() {
        // A returning man: the youth-mode reminder came at his first sign-in.
        signIn("13800000158")
        signIn("13800000158")
        // Diamonds are credited on the backend before the main screen opens, so its first load of
        // the Mine card can show 300.
        mychat.server.ChatBackend.creditDiamonds(UserSession.userId, 300)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get() as MainActivity
        // The new user's gift bag (coins) comes with the home screen's pop-ups.
        idleUntil { get("userinfo/homepage", UserSession.userId).getAsJsonObject("data")["coin"].asInt == 10 }
        main.findViewById<ViewGroup>(com.obderel.xuntang.mychat.R.id.ll_home_bottom_tab).getChildAt(3).performClick()
        // The view with id user_coin shows the 300 diamonds, and user_glod shows the 10 coins.
        idleUntil { main.currentFragment?.view?.findViewById<TextView>(R.id.user_coin)?.text?.toString() == "300" }
        assertEquals("300", main.currentFragment!!.requireView().findViewById<TextView>(R.id.user_coin).text.toString())
        assertEquals("10", main.currentFragment!!.requireView().findViewById<TextView>(R.id.user_glod).text.toString())
    }

    @Test
    fun myVerificationRowAndFormShowTheRealNameRecordsState() {
        // The sex argument 1 signs in the same way as the other users created here with 1.
        signIn("13800000251", sex = 1)
        // Builds a new main screen each time, opens the fourth tab and waits until the
        // verification tag reads the given text, then taps the verification row and returns the
        // screen that it starts.
        val tagAndForm = { tag: String ->
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get() as MainActivity
            main.findViewById<ViewGroup>(com.obderel.xuntang.mychat.R.id.ll_home_bottom_tab).getChildAt(3).performClick()
            val auth = { main.currentFragment?.view?.findViewById<TextView>(R.id.auth_tag)?.text?.toString() }
            idleUntil { auth() == tag }
            assertEquals(tag, auth())
            main.currentFragment!!.requireView().findViewById<View>(R.id.homepage_my_auth).performClick()
            launchNext()
        }
        // Never verified: the form is open for her to fill in.
        val open = tagAndForm(app.getString(R.string.auth_to))
        // With no record yet, the name field can be edited.
        assertTrue(open.findViewById<EditText>(R.id.etName).isEnabled)
        // The hint of each of the four fields, in the order phone, code, name and ID number.
        assertEquals(listOf("请输入手机号", "请输入验证码", "请输入真实姓名", "请输入身份证号"),
            listOf(R.id.etPhone, R.id.etCode, R.id.etName, R.id.etCard).map { open.findViewById<EditText>(it).hint.toString() })
        assertEquals(app.getString(R.string.phone_login_get_code), open.findViewById<TextView>(R.id.tvGetCode).text.toString())
        assertEquals(app.getString(R.string.auth_face), open.findViewById<TextView>(R.id.btnSubmit).text.toString())
        // Once she submitted it, it is in review and locked.
        get("userinfo/realname?mobile=13800000251&id_card=11010519491231002X&zhi_name=%E7%8E%8B%E8%8A%B3", UserSession.userId)
        // A fresh main screen is needed because the tag is read when the screen loads; the form it
        // opens is now locked.
        val locked = tagAndForm(app.getString(R.string.auth_ing))
        assertFalse(locked.findViewById<EditText>(R.id.etName).isEnabled)
        // The locked form is filled from the submitted record, so the decoded name shows in it.
        assertEquals("王芳", locked.findViewById<EditText>(R.id.etName).text.toString())
    }

    @Test
    fun aPhoneIsBoundWithItsCodeInTheOrderTheFormAsksForThem() {
        signIn("13800000264")
        // The account page shows the phone that he signed in with, and opens the form.
        val account = Robolectric.buildActivity(com.zaldanex.allclass.lib_im_ui.usercenter.AccountSafeActivity::class.java).setup().get()
        // The account page masks the middle four digits: 13800000264 shows as 138****0264.
        assertTrue(texts(account.window.decorView).contains("138****0264"))
        tapText(account.window.decorView, "138****0264")
        val form = launchNext() as com.zaldanex.allclass.lib_im_ui.usercenter.BindingPhoneActivity
        val fields = form.findViewById<View>(R.id.etPhone).parent as ViewGroup
        // The direct children of the field container, in layout order, with the divider line left
        // out, must run phone, get-code button, code and confirm.
        assertEquals(listOf(R.id.etPhone, R.id.tvGetCode, R.id.etCode, R.id.btnConfirm), (0 until fields.childCount).map { fields.getChildAt(it).id }.filter { it != R.id.viewLineCode })
        form.findViewById<EditText>(R.id.etPhone).setText("13800000265")
        form.findViewById<View>(R.id.btnConfirm).performClick()
        // Confirming with a phone but no code is refused with the input-code toast, before any
        // code has been requested.
        assertEquals(form.getString(R.string.phone_login_input_code), ShadowToast.getTextOfLatestToast())
        form.findViewById<View>(R.id.tvGetCode).performClick()
        // smsCode reads the code the backend issued for that number; it is null until the get-code
        // request has been served.
        idleUntil { mychat.server.ChatBackend.smsCode("13800000265") != null }
        form.findViewById<EditText>(R.id.etCode).setText(mychat.server.ChatBackend.smsCode("13800000265"))
        form.findViewById<View>(R.id.btnConfirm).performClick()
        // The form is expected to finish itself once the binding is accepted, and the success
        // toast is checked after that.
        idleUntil { form.isFinishing }
        assertEquals(form.getString(R.string.bindingphone_success), ShadowToast.getTextOfLatestToast())
    }

    /** Picks each file through the picker that the screen's button opens, as the picker hands it back. */
    private fun pickVideos(screen: android.app.Activity, button: () -> View, vararg videos: java.io.File) = videos.forEach { video ->
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
        // The picker opens at most once in 800 ms.
        Thread.sleep(800)
        // The button is produced by a lambda so a caller can return the view that is current at
        // each pick.
        button().performClick()
        val picker = org.robolectric.Shadows.shadowOf(screen).nextStartedActivityForResult
        // A LocalMedia entry whose real path and path are both the file's path, typed video/mp4.
        val picked = com.luck.picture.lib.entity.LocalMedia().apply { realPath = video.path; path = video.path; mimeType = "video/mp4" }
        // putIntentResult packs the picked list into the result intent in the form PictureSelector
        // reads back.
        org.robolectric.Shadows.shadowOf(screen).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
            com.luck.picture.lib.PictureSelector.putIntentResult(arrayListOf(picked)))
    }

    /**
     * 招呼设置, signed in as a new user, on the tab of the given title once its page is made; closed
     * after the steps, so that its pages' upload listeners end with it as they do in the app.
     */
    private fun onGreetTab(mobile: String, title: Int, page: Class<out androidx.fragment.app.Fragment>, steps: (androidx.fragment.app.FragmentActivity, View) -> Unit) {
        signIn(mobile)
        val controller = Robolectric.buildActivity(com.zaldanex.allclass.lib_im_ui.usercenter.ConfigGreetActivity::class.java).setup()
        val screen = controller.get()
        try {
            // The screen is laid out first so the tab titles exist as views; the tab is then
            // tapped through a touch at its place.
            tapOn(find(layOut(screen.window.decorView, 1000, 2000)) { it is TextView && it.text == screen.getString(title) }!!)
            idleUntil { screen.supportFragmentManager.fragments.any { page.isInstance(it) && it.view != null } }
            steps(screen, screen.supportFragmentManager.fragments.first { page.isInstance(it) }.requireView())
        } finally {
            // Runs even when a step fails, so the next test never starts with this screen still
            // alive.
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun videosAddedUnderTheGreetingsVideoTabListWithAddressesToPlay() {
        onGreetTab("13800000277", R.string.configgreet_video, com.zaldanex.allclass.lib_im_ui.usercenter.configgreet.VideoFragment::class.java) { screen, tab ->
            val add = tab.findViewById<TextView>(R.id.btnUpload)
            assertEquals(screen.getString(R.string.label_btnAdd), add.text.toString())
            // Two files of 64 and 96 bytes, so each stored copy can be told apart by its size.
            pickVideos(screen, { add }, java.io.File(screen.cacheDir, "hi.mp4").apply { writeBytes(ByteArray(64)) },
                java.io.File(screen.cacheDir, "bye.mp4").apply { writeBytes(ByteArray(96)) })
            // The search predicate always returns false, so it never stops early and only collects
            // every JZVideoPlayer in the laid-out tab.
            val players = { mutableListOf<cn.jzvd.JZVideoPlayer>().also { all -> find(layOut(tab, 1000, 3000)) { (it as? cn.jzvd.JZVideoPlayer)?.let(all::add); false } } }
            idleUntil { players().size == 2 }
            // Each row plays the stored video from its address.
            for (player in players()) {
                // The address the player would play, taken from its data source at the current URL
                // index.
                val address = cn.jzvd.JZUtils.getCurrentFromDataSource(player.dataSourceObjects, player.currentUrlMapIndex).toString()
                // Each address must point at LocalServer and serve 64 or 96 bytes, the size of one
                // of the uploaded files; the address is the failure message.
                assertTrue(address, address.startsWith(LocalServer.baseUrl) && java.net.URL(address).readBytes().size in listOf(64, 96))
            }
        }
    }

    @Test
    fun picturesAddedUnderTheGreetingsPictureTabList() {
        onGreetTab("13800000288", R.string.configgreet_photo, com.zaldanex.allclass.lib_im_ui.usercenter.configgreet.PhotoFragment::class.java) { screen, tab ->
            val list = tab.findViewById<com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView>(R.id.pullRecyclerView)
            // After the n-th upload the list must hold n rows, so the wait checks 1 and then 2.
            for (added in 1..2) {
                uploadPicture(screen, find(tab) { it is TextView && it.text == screen.getString(R.string.label_btnAdd) }!!, throughGallery = false)
                idleUntil { (list.adapter?.itemCount ?: 0) == added }
            }
            // The backend's greeting list with type 3, the one these tests check for pictures,
            // holds both uploads.
            assertEquals(2, get("message/getgreet?type=3", UserSession.userId).getAsJsonArray("data").size())
        }
    }

    @Test
    fun anUploadedVideoOverFiveMegabytesIsRefusedAndASmallerOneIsListed() {
        signIn("13800000278")
        val screen = Robolectric.buildActivity(com.zaldanex.allclass.lib_im_ui.usercenter.UserVideoActivity::class.java).setup().get()
        val upload = screen.findViewById<TextView>(R.id.btnUpload)
        assertEquals(screen.getString(R.string.label_btnUpload), upload.text.toString())
        // 5 * 1024 * 1024 + 1 is 5,242,881 bytes, one byte over 5 MiB, which is refused with the
        // toast below.
        pickVideos(screen, { upload }, java.io.File(screen.cacheDir, "big.mp4").apply { writeBytes(ByteArray(5 * 1024 * 1024 + 1)) })
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("视频不能超过5M", ShadowToast.getTextOfLatestToast())
        // Exactly 5,242,880 bytes is accepted, and a video player appears in the list.
        pickVideos(screen, { upload }, java.io.File(screen.cacheDir, "small.mp4").apply { writeBytes(ByteArray(5 * 1024 * 1024)) })
        idleUntil { find(layOut(screen.window.decorView, 1000, 3000)) { it is cn.jzvd.JZVideoPlayer } != null }
    }

    @Test
    fun thePickersEngineReadsAPictureGivenAsAContentAddress() {
        (app as com.obderel.xuntang.mychat.app.ChatApplication).initThirdParty()
        // A picture as a content provider serves it to the picker. The test host's decoder cannot hand
        // Fresco back its pooled bitmap, so what is seen here is the engine reading it.
        val address = android.net.Uri.parse("content://com.example.gallery/pictures/802")
        val read = java.util.concurrent.atomic.AtomicBoolean()
        // Only read(b, off, len) is overridden, and it sets the flag once a read has been made
        // through it.
        org.robolectric.Shadows.shadowOf(app.contentResolver).registerInputStream(address, object : java.io.ByteArrayInputStream(png(8)) {
            override fun read(b: ByteArray, off: Int, len: Int) = super.read(b, off, len).also { read.set(true) }
        })
        // A fresh ImageView not shown on any screen is enough, since the test only checks that the
        // content address was read.
        com.zaldanex.allclass.lib_im_ui.utils.PickerImageEngine.loadGridImage(app, address.toString(), android.widget.ImageView(app))
        idleUntil { read.get() }
        assertTrue(read.get())
    }

    @Test
    fun theTextGreetingTabsAddButtonTakesANewGreeting() {
        onGreetTab("13800000266", R.string.configgreet_text, com.zaldanex.allclass.lib_im_ui.usercenter.configgreet.TextFragment::class.java) { screen, _ ->
            idleUntil { texts(layOut(screen.window.decorView, 1000, 2000)).contains(screen.getString(R.string.label_btnAdd)) }
            tapText(screen.window.decorView, screen.getString(R.string.label_btnAdd))
            val input = screen.shownDialog<com.zaldanex.allclass.lib_im_ui.dialog.GreetTextInputAlertDialog>().requireView()
            input.findViewById<EditText>(R.id.etContent).setText("晚上好呀")
            input.findViewById<View>(R.id.tvConfirm).performClick()
            idleUntil { texts(layOut(screen.window.decorView, 1000, 2000)).contains("晚上好呀") }
            // The backend's greeting list with type 1 holds the new text.
            assertTrue(get("message/getgreet?type=1", UserSession.userId).toString().contains("晚上好呀"))
        }
    }

    @Test
    fun theRealPersonPageShowsItsSubmitUnavailableUntilSentThenInReview() {
        signIn("13800000267", sex = 1)
        // Each call opens a new page and waits until exactly the given button is the only one of
        // the three that shows.
        val shows = { button: Int ->
            val page = Robolectric.buildActivity(com.zaldanex.allclass.lib_im_ui.usercenter.ImmortalAuthActivity::class.java).setup().get()
            val buttons = listOf(R.id.btn_no_submit, R.id.btn_wait, R.id.btn_scc)
            idleUntil { buttons.filter { page.findViewById<View>(it).isShown } == listOf(button) }
            assertEquals(listOf(button), buttons.filter { page.findViewById<View>(it).isShown })
            page
        }
        get("userinfo/editprofile?nickname=&avatar=avatar/me.png&photos=", UserSession.userId)
        val page = shows(R.id.btn_no_submit)
        // 录制视频 opens the video picker, whose picked video is uploaded; with her avatar as the head, 提交 sends both.
        pickVideos(page, { page.findViewById(R.id.tvClickVideo) }, java.io.File(page.cacheDir, "me.mp4").apply { writeBytes(ByteArray(64)) })
        // The submit button shows only once the picked video has been uploaded.
        idleUntil { page.findViewById<View>(R.id.btnSubmit).isShown }
        page.findViewById<View>(R.id.btnSubmit).performClick()
        idleUntil { page.isFinishing }
        // A new page shows the waiting button once the submission has reached the backend.
        shows(R.id.btn_wait)
    }

    @Test
    fun theChatSettingsPageOpensTheUsersPageFromTheirNameAndHead() {
        val star = otherUser("13970000030", 1, "小舟")
        signIn("13800000272")
        // The backend marks the face check passed before the second sign-in, which starts a
        // session after that change.
        mychat.server.ChatBackend.passFaceCheck(UserSession.userId)
        signIn("13800000272")
        val page = Intent(app, UserPageActivity::class.java).putExtra("intentJsonParam", Gson().toJson(UserEntity().apply { userId = star }))
        val screen = Robolectric.buildActivity(UserPageActivity::class.java, page).setup().get()
        idleUntil { texts(screen.window.decorView).contains("小舟") }
        // The right button of the user page opens the chat settings screen, which launchNext
        // returns.
        screen.findViewById<View>(R.id.ivRight).performClick()
        val settings = launchNext()
        tapText(settings.window.decorView, "小舟")
        val opened = launchNext()
        assertTrue(opened is UserPageActivity)
        // The opened page's intent extra carries the other user's id, so it is their page and not
        // the viewer's.
        assertTrue(opened.intent.getStringExtra("intentJsonParam")!!.contains(star))
    }

    @Test
    fun theVoiceSignatureScreensCentreStartsTheRecording() {
        signIn("13800000273")
        (app as com.obderel.xuntang.mychat.app.ChatApplication).initThirdParty()
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = Robolectric.buildActivity(com.zaldanex.allclass.lib_im_ui.usercenter.VoiceSignaturesActivity::class.java).setup().get()
        // Laid out at 1080 by 1920 so the centre image has a place on the screen where the touch
        // can land.
        layOut(screen.window.decorView, 1080, 1920)
        assertTrue(texts(screen.window.decorView).contains(screen.getString(R.string.voice_signatures_btn_record)))
        val centre = screen.findViewById<android.widget.ImageView>(R.id.ivVoiceCenter)
        // The resource id the centre's current drawable was made from, read again on each call.
        val picture = { org.robolectric.Shadows.shadowOf(centre.drawable).createdFromResId }
        assertEquals(R.drawable.ic_voice_signature_record, picture())
        // A finger on the centre, on the screen, starts the recording (which the ring, run at once here, ends).
        tapOn(centre)
        // After the touch the drawable comes from another resource than the record icon.
        assertTrue(picture() != R.drawable.ic_voice_signature_record)
    }

    @Test
    fun thePreventHarassRowShowsForAManWhoNeverPaid() {
        signIn("13800000048")
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // With no payment made, the prevent-harass row must be visible as soon as the settings
        // open.
        assertTrue(screen.findViewById<View>(R.id.rlPreventHarass).isShown)
    }

    @Test
    fun aMembersOnlyPhotoUnlockedWithDiamondsOpensAndIsBilled() {
        val star = otherUser("13970000009", 1, "小星")
        get("anchor/upload?photos=album/star.png", star)
        get("anchor/editUpload?photoId=1&is_vip=1", star)
        signIn("13800000047")
        // 20 diamonds are credited before the page opens, for the unlock.
        mychat.server.ChatBackend.creditDiamonds(UserSession.userId, 20)
        val page = Intent(app, UserPageActivity::class.java).putExtra("intentJsonParam", Gson().toJson(UserEntity().apply { userId = star }))
        val screen = Robolectric.buildActivity(UserPageActivity::class.java, page).setup().get()
        // The album tab's list, laid out as the screen would.
        val album = { find(screen.window.decorView) { it is RecyclerView && it.parent !is androidx.viewpager2.widget.ViewPager2 && it.adapter?.itemCount == 1 } as RecyclerView? }
        idleUntil { album() != null }
        layOut(album()!!, 1000, 1000)
        // The lock icon is searched only among shown views, after the layout above has made the
        // row.
        find(screen.window.decorView) { it.id == R.id.ivLock && it.isShown }!!.performClick()
        screen.shownDialog<com.zaldanex.allclass.lib_im_ui.dialog.UnlockPrivacyAlertDialog>().requireView().findViewById<View>(R.id.btnDiamond).performClick()
        // Paying with diamonds opens the image preview right away.
        assertTrue(launchNext() is com.zaldanex.allclass.lib_common.image.ImgPreviewActivity)
        val bill = Robolectric.buildActivity(com.zaldanex.allclass.lib_im_ui.usercenter.DiamondBillActivity::class.java).setup().get()
        // The diamond bill screen lists an entry whose text contains the unlock label.
        idleUntil { texts(bill.window.decorView).any { it.contains("解锁") } }
        assertTrue(texts(bill.window.decorView).any { it.contains("解锁") })
    }
}
