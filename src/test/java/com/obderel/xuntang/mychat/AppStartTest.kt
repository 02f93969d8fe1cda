/*
 * Robolectric tests of how the app starts: the splash screen's consent dialog, phone login, the
 * gender step, automatic login from a stored session, the home tab bar, deep links, push intents,
 * and dialogs during screen re-creation. The companion sets the base URL property to the local
 * server once before any test of the class, and each test first drops the in-memory session.
 * Screens are chained with launchNext, which builds whichever activity the previous one started,
 * and SMS codes are read back from ChatBackend instead of from a phone.
 */
package com.obderel.xuntang.mychat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.obderel.xuntang.mychat.home.MainActivity
import com.zaldanex.allclass.lib_im_ui.account.LoginActivity
import com.zaldanex.allclass.lib_im_ui.account.SexEditActivity
import com.zaldanex.allclass.lib_common.event.UIEventSwitchHomeTab
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_im_ui.home.IMFragment
import com.zaldanex.allclass.lib_im_ui.home.MineFragment
import com.zaldanex.allclass.lib_im_ui.home.MomentFragment
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatActivity
import org.robolectric.shadows.ShadowToast
import com.zaldanex.allclass.lib_common.LocalServer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.idleUntil
import mychat.server.ChatBackend
import com.zaldanex.allclass.lib_common.R as CommonR
import com.zaldanex.allclass.lib_im_ui.R as ImR
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.zaldanex.allclass.lib_common.views.ActionSheetDialog
import com.zaldanex.allclass.lib_common.views.Common3btnAlertDialog
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_common.views.CommonBottomAlertDialog
import com.zaldanex.allclass.lib_common.views.CommonDescDialog
import com.zaldanex.allclass.lib_im_ui.im.chat.effect.GiftListDialog
import com.zaldanex.allclass.lib_common.views.CommonWebAlertDialog
import com.zaldanex.allclass.lib_common.views.ShutDownAlertDialog
import com.zaldanex.allclass.lib_im_ui.dialog.ActionAlertDialog

/** Starts the app as a phone would: the launcher screen, then each screen that it starts. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun pointAtTheBackend() {
            // Set once, before any test of the class builds its first screen.
            System.setProperty("mychat.baseUrl", LocalServer.baseUrl)
        }
    }

    /**
     * Nobody signed in, as on a new phone: the session object outlives a test within the class's
     * process, so an earlier test's user is dropped from memory (the settings are new each test).
     */
    @Before
    fun nobodySignedIn() {
        UserSession.disposeSubscription()
    }

    @Test
    fun consentThenPhoneLoginAndGenderLeadToTheHomeTabs() {
        // The same launcher intent that a home screen would send; the !! fails the test at once if
        // the package declares no launcher activity.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() takes the activity through create, start, resume and visible, so the splash
        // screen's startup work has run when it returns.
        var screen: Activity = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        printScreen(screen)
        // Before the consent dialog appears, getLatestDialog can be null, so the test waits until
        // the newest dialog is showing.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val consent = ShadowDialog.getLatestDialog()
        printTexts("consent", consent.window!!.decorView)
        consent.findViewById<View>(CommonR.id.alert_dialog_confirm).performClick()

        screen = launchNext()
        printScreen(screen)
        assertEquals(LoginActivity::class.java, screen.javaClass)
        screen.findViewById<CheckBox>(ImR.id.tv_rule).isChecked = true
        screen.findViewById<View>(ImR.id.ivphonelogin).performClick()

        screen = launchNext()
        screen.findViewById<EditText>(ImR.id.etPhoneNum).setText("13800000001")
        screen.findViewById<View>(ImR.id.tvGetCode).performClick()
        // Waits until ChatBackend holds a code for this number, then types that same code in, so
        // the login uses the code that the request produced.
        idleUntil { ChatBackend.smsCode("13800000001") != null }
        screen.findViewById<EditText>(ImR.id.etCode).setText(ChatBackend.smsCode("13800000001"))
        screen.findViewById<View>(ImR.id.tvLogin).performClick()

        screen = launchNext()
        printScreen(screen)
        // A newly registered number is expected to reach the gender screen, not the home screen.
        assertEquals(SexEditActivity::class.java, screen.javaClass)
        // Saved with whatever gender the screen has preselected.
        screen.findViewById<View>(ImR.id.btnSave).performClick()

        screen = launchNext()
        printScreen(screen)
        assertEquals(MainActivity::class.java, screen.javaClass)
        val tabs = screen.findViewById<ViewGroup>(R.id.ll_home_bottom_tab)
        // The bar's children are read as TextViews in order, so a tab that is not a TextView, or
        // any reordering, fails the comparison.
        assertEquals(listOf("首页", "动态", "消息", "我的"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun declinedConsentOffersToLeave() {
        // Built without the launcher intent; the splash screen is started directly.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The consent dialog, not one that an earlier test's screen left showing.
        idleUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(CommonR.id.alert_dialog_cancel) != null } == true }
        ShadowDialog.getLatestDialog().findViewById<View>(CommonR.id.alert_dialog_cancel).performClick()
        // Read after the cancel click, so the latest dialog is the prompt that declining opened,
        // not the consent dialog.
        val prompt = ShadowDialog.getLatestDialog()
        printTexts("decline", prompt.window!!.decorView)
        // texts skips views that are not visible, so the tip has to be on screen to count.
        assertEquals(true, texts(prompt.window!!.decorView).contains(app.getString(R.string.app_start_agree_tip)))
    }

    @Test
    fun aStoredSessionLogsInAutomaticallyToTheHomeScreen() {
        // signIn leaves a stored session with the terms agreed, so the first screen that the
        // splash starts is expected to be home.
        signIn("13800000002")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val screen = launchNext()
        printScreen(screen)
        assertEquals(MainActivity::class.java, screen.javaClass)
    }

    @Test
    fun aWomanWhoseRealNameIsInReviewIsShownHerLockedRecordAtTheNextStart() {
        // sex = 1 signs her in as a woman; the realname request, sent under her user id, puts her
        // real name in review before the app starts.
        signIn("13800000261", sex = 1)
        get("userinfo/realname?mobile=13800000261&id_card=11010519491231002X&zhi_name=%E6%9E%97%E6%99%93%E9%9B%AF", UserSession.userId)
        // Finding her name in review, the splash screen is expected to open the real-name screen
        // rather than home.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val form = launchNext()
        printScreen(form)
        assertEquals(com.zaldanex.allclass.lib_im_ui.usercenter.RealNameAuthActivity::class.java, form.javaClass)
        // The record is locked: the name field is disabled and still shows the stored name.
        assertEquals(false, form.findViewById<EditText>(ImR.id.etName).isEnabled)
        assertEquals("林晓雯", form.findViewById<EditText>(ImR.id.etName).text.toString())
    }

    @Test
    fun theTabBarAndTheSwitchEventShowEachTab() {
        signIn("13800000003")
        // Built directly, without the splash screen or any launcher intent.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get() as MainActivity
        val tabs = main.findViewById<ViewGroup>(R.id.ll_home_bottom_tab)
        tabs.getChildAt(1).performClick()
        assertEquals(MomentFragment::class.java, main.currentFragment!!.javaClass)
        // The switch that the event asks for is waited on rather than asserted at once.
        RxBus.post(UIEventSwitchHomeTab(2))
        idleUntil { main.currentFragment is IMFragment }
        // Switching tabs hides the previous fragment instead of removing it; single() also fails
        // if two MomentFragments were ever added.
        assertEquals(true, main.supportFragmentManager.fragments.single { it is MomentFragment }.isHidden)
        tabs.getChildAt(3).performClick()
        assertEquals(MineFragment::class.java, main.currentFragment!!.javaClass)
    }

    @Test
    fun aDeepLinkIsRouted() {
        signIn("13800000004")
        // The action JSON is percent-encoded into the link's action parameter; its param carries
        // the toast text that routing is expected to show.
        val link = Intent(app, MainActivity::class.java)
            .setData(Uri.parse("mychat://route?action=" + Uri.encode("{\"id\":2,\"param\":{\"toast\":\"hello\"}}")))
        Robolectric.buildActivity(MainActivity::class.java, link).setup()
        // setup() alone has to route the link, because the toast is checked with no further
        // waiting.
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPushClickOpensTheChatOnce() {
        signIn("13800000005")
        // The push payload goes in the ext extra as JSON that names the sender and nickname of the
        // chat to open.
        val push = Intent(app, MainActivity::class.java)
            .putExtra("ext", "{\"entity\":{\"action\":1,\"sender\":\"20\",\"nickname\":\"Ann\"}}")
        val main = Robolectric.buildActivity(MainActivity::class.java, push).setup()
        // nextStartedActivity also removes the started intent, so the following peek sees only
        // starts made after it.
        assertEquals(ChatActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Pausing and resuming must not handle the same push intent a second time.
        main.pause().resume()
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        // A push tapped while the screen is there comes as a new intent.
        main.pause().newIntent(Intent(push).putExtra("ext", "{\"entity\":{\"action\":1,\"sender\":\"21\",\"nickname\":\"Bo\"}}")).resume()
        // A new intent with another sender opens the chat again.
        assertEquals(ChatActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** Dialogs built from their builders close, rather than crash the screen, when the system re-creates it around them. */
    @Test
    fun dialogsShownWhenTheScreenIsRecreatedCloseInsteadOfCrashingIt() {
        signIn("13800000301")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Nine dialogs, each made with defaults from its builder or constructor.
        val dialogs = listOf(CommonAlertDialog.Builder().build(), ShutDownAlertDialog.Builder().build(), ActionAlertDialog.Builder().build(),
            Common3btnAlertDialog.Builder().build(), CommonBottomAlertDialog.AlertBuilder().build(), CommonWebAlertDialog.Builder().build(),
            ActionSheetDialog(emptyList()), CommonDescDialog.DescBuilder().build(), GiftListDialog { _, _ -> })
        // Each is shown through the home screen's fragment manager, tagged with its class name.
        dialogs.forEach { it.show(main.get().supportFragmentManager, it.javaClass.name) }
        // Idling the main looper commits the show transactions, so the dialogs exist before
        // re-creation.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // After recreate(), main.get() returns the new activity, whose fragment manager has
        // restored the saved fragments.
        main.recreate()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Fragments are matched by exact class, so the test passes only if none of the nine is
        // left after re-creation.
        assertEquals(emptyList<Any>(), main.get().supportFragmentManager.fragments.filter { shown -> dialogs.any { it.javaClass == shown.javaClass } })
    }
}
