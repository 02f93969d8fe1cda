/*
 * Drives the sign-in and account set-up screens under Robolectric against the local chat backend,
 * and checks results through the backend's own records, the latest toast and the next started
 * activity. The companion sets the base URL property once, before any activity is built. The
 * @Before step drops the in-memory session, so no test starts with a user left over from an
 * earlier one. Most tests share one path: ask for an SMS code, wait until the backend has recorded
 * a code for that number, type the code, then submit. phoneLogin runs that path on the phone login
 * screen and returns the screen so a caller can inspect it afterwards.
 */
package com.obderel.xuntang.mychat

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.obderel.xuntang.mychat.home.MainActivity
import com.zaldanex.allclass.lib_common.LocalServer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.idleUntil
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.account.AccountViewModel
import com.zaldanex.allclass.lib_im_ui.account.AuthActivity
import com.zaldanex.allclass.lib_im_ui.account.ImmortalStatementActivity
import com.zaldanex.allclass.lib_im_ui.account.LoginActivity
import com.zaldanex.allclass.lib_im_ui.account.PhoneLoginActivity
import com.zaldanex.allclass.lib_im_ui.youth.YouthSwitchOnOffActivity
import mychat.server.ChatBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.account.DataSupplementActivity

/** Sign-in and account set-up, from the login route on. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun pointAtTheBackend() {
            // Every request the screens make has to reach LocalServer, so the property is set
            // before the first activity of the class is built; @BeforeClass runs this once for the
            // whole class.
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

    /**
     * The code argument defaults to the identity, so the real code is typed; a test passes its own
     * function to type some other code. The screen is returned so a caller can check, for example,
     * whether it is finishing.
     */
    private fun phoneLogin(mobile: String, code: (String) -> String = { it }): Activity {
        val screen = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.etPhoneNum).setText(mobile)
        screen.findViewById<View>(R.id.tvGetCode).performClick()
        // The code request is asynchronous. Reading smsCode right after the click could give null,
        // and the !! on the next line would then throw.
        idleUntil { ChatBackend.smsCode(mobile) != null }
        screen.findViewById<EditText>(R.id.etCode).setText(code(ChatBackend.smsCode(mobile)!!))
        // This does not wait for the login's result; each caller waits for it or inspects the next
        // started activity itself.
        screen.findViewById<View>(R.id.tvLogin).performClick()
        return screen
    }

    @Test
    fun aReturningUserLogsInByPhoneToTheHomeScreen() {
        // The prior signIn gives the number an account, so this phone login is a returning user's
        // login and should lead to MainActivity.
        signIn("13800000010")
        phoneLogin("13800000010")
        assertEquals(MainActivity::class.java, launchNext().javaClass)
    }

    @Test
    fun aWomanNotYetVerifiedLogsInByPhoneToTheRealNamePageWithHerRecord() {
        signIn("13800000262", sex = 1)
        // signIn leaves a session in memory; it is dropped again so that the phone login below
        // starts with nobody signed in.
        UserSession.disposeSubscription()
        phoneLogin("13800000262")
        val form = launchNext()
        assertEquals(com.zaldanex.allclass.lib_im_ui.usercenter.RealNameAuthActivity::class.java, form.javaClass)
        assertEquals("13800000262", form.findViewById<EditText>(R.id.etPhone).text.toString())
    }

    @Test
    fun aWrongCodeIsRefusedWithItsMessage() {
        // The function always types a code different from the real one. A real code 4821 gives
        // 1000, and a real code 1000 gives 1001.
        val screen = phoneLogin("13800000011") { if (it == "1000") "1001" else "1000" }
        idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // No activity started and the screen still open together mean the refusal keeps the user
        // on the login page.
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aMistypedNumberIsRefusedAndCanBeCorrected() {
        val screen = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        val number = screen.findViewById<EditText>(R.id.etPhoneNum)
        // One digit fewer than the corrected number below, so the format check refuses it before a
        // code is sent.
        number.setText("1380000029")
        screen.findViewById<View>(R.id.tvGetCode).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "手机号格式不正确" }
        // The field stays editable after the refusal but is disabled after the accepted request
        // below, so isEnabled shows whether a code was actually requested.
        assertTrue(number.isEnabled)
        number.setText("13800000290")
        screen.findViewById<View>(R.id.tvGetCode).performClick()
        idleUntil { ChatBackend.smsCode("13800000290") != null }
        assertFalse(number.isEnabled)
    }

    @Test
    fun anEmptyPhoneNumberIsRefusedBeforeAnyRequest() {
        val screen = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        // The backend's request count is taken before the click. An unchanged count afterwards
        // proves the empty field is refused locally, without any network call.
        val requests = ChatBackend.served.size
        screen.findViewById<View>(R.id.tvGetCode).performClick()
        assertEquals(screen.getString(R.string.phone_login_input_num), ShadowToast.getTextOfLatestToast())
        assertEquals(requests, ChatBackend.served.size)
    }

    @Test
    fun oneTapLoginUnavailableLeavesTheLoginPage() {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idleUntil { true }
        // Nothing started and the page still open mean that, with one-tap login unavailable, the
        // user stays on the login page.
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        assertFalse(screen.isFinishing)
    }

    /**
     * The same SMS-code flow as phoneLogin, but on the youth mode screen with tvSure as the submit
     * button. It waits until the screen starts its next activity, so the caller's launchNext has
     * something to open.
     */
    private fun switchYouthMode(mobile: String) {
        val screen = Robolectric.buildActivity(YouthSwitchOnOffActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.etPhoneNum).setText(mobile)
        screen.findViewById<View>(R.id.tvGetCode).performClick()
        idleUntil { ChatBackend.smsCode(mobile) != null }
        screen.findViewById<EditText>(R.id.etCode).setText(ChatBackend.smsCode(mobile))
        screen.findViewById<View>(R.id.tvSure).performClick()
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
    }

    @Test
    fun youthModeIsSwitchedOnAndOffWithAnSmsCode() {
        signIn("13800000012")
        // On, as the switch screen asks for it (the screen then restarts the whole process).
        val account = AccountViewModel()
        // The view model asks for a code of type "bind" and then verifies it with sex 1; the wait
        // on youthSwitchStatus == 1 confirms this turned the switch on.
        account.loginByPhone("13800000012", "bind")
        idleUntil { ChatBackend.smsCode("13800000012") != null }
        account.verifyAndSetSex("13800000012", ChatBackend.smsCode("13800000012")!!, 1)
        idleUntil { UserSession.youthSwitchStatus == 1 }
        // Off, on the switch screen.
        switchYouthMode("13800000012")
        // The same code flow on the switch screen turns the status from 1 back to 0, and the
        // screen then moves on to the home screen.
        assertEquals(0, UserSession.youthSwitchStatus)
        assertEquals(MainActivity::class.java, launchNext().javaClass)
    }

    @Test
    fun aRealNameSubmitLeadsToTheFaceStatement() {
        signIn("13800000013", sex = 1)
        val form = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        form.findViewById<EditText>(R.id.etPhone).setText("13800000013")
        form.findViewById<View>(R.id.tvGetCode).performClick()
        idleUntil { ChatBackend.smsCode("13800000013") != null }
        form.findViewById<EditText>(R.id.etName).setText("张三")
        // This ID's 17th digit is 2, which is even, so it agrees with the woman signed in with sex
        // = 1 and no gender prompt stands in the way of the statement page.
        form.findViewById<EditText>(R.id.etCard).setText("11010519491231002X")
        form.findViewById<EditText>(R.id.etCode).setText(ChatBackend.smsCode("13800000013"))
        form.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals(ImmortalStatementActivity::class.java, launchNext().javaClass)
    }

    @Test
    fun aWomanWithAMansIdIsAskedToConfirmAndHerGenderBecomesAMans() {
        signIn("13800000230", sex = 1)
        val form = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        form.findViewById<EditText>(R.id.etPhone).setText("13800000230")
        form.findViewById<EditText>(R.id.etName).setText("李四")
        // A man's ID: its 17th digit is odd.
        form.findViewById<EditText>(R.id.etCard).setText("110105194912310038")
        // The user was signed in with sex = 1, but the ID is a man's, so the submit first asks for
        // confirmation.
        form.findViewById<View>(R.id.btnSubmit).performClick()
        val ask = form.shownDialog<com.zaldanex.allclass.lib_common.views.CommonAlertDialog>().requireView()
        assertTrue(texts(ask).contains(form.getString(R.string.auth_edit_gender_content)))
        ask.findViewById<View>(com.zaldanex.allclass.lib_common.R.id.alert_dialog_confirm).performClick()
        idleUntil { ChatBackend.served.contains("userinfo/editsex") }
        // The homepage record is polled because the sex edit is served asynchronously; it has to
        // change from the 1 given at signIn to 0.
        idleUntil { get("userinfo/homepage", UserSession.userId).getAsJsonObject("data").getAsJsonObject("userinfo")["sex"].asInt == 0 }
        assertEquals(0, get("userinfo/homepage", UserSession.userId).getAsJsonObject("data").getAsJsonObject("userinfo")["sex"].asInt)
    }

    /** The ID-photo page, re-created around its view model, reports a picked photo's upload once. */
    @Test
    fun anIdPhotoPickedAfterThePageIsRecreatedIsReportedOnce() {
        signIn("13800000302")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppGlobals.routeParser!!.parserRouteAction(main, ActionEntity().apply { id = ActionIds.dataSupplementId() })
        // The page is built from the intent the route started, so it receives the route's extras.
        // It is re-created before the picture is chosen, so the upload result reaches the new
        // instance.
        val page = Robolectric.buildActivity(DataSupplementActivity::class.java, shadowOf(app).nextStartedActivity).setup().recreate().get()
        // The toast count is taken before the upload. Ending at shown + 1 means exactly one
        // report, whereas a report from both the old page and the new one would give shown + 2.
        val shown = ShadowToast.shownToastCount()
        uploadPicture(page, page.findViewById(R.id.fl_portrait), throughGallery = true)
        idleUntil { ShadowToast.shownToastCount() > shown }
        // After the first toast, the sleep and a main-looper idle give any second report time to
        // appear, so the count check can catch a duplicate.
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(page.getString(R.string.upload_succeed), ShadowToast.getTextOfLatestToast())
        assertEquals(shown + 1, ShadowToast.shownToastCount())
    }
}
