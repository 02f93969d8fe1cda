package com.obderel.xuntang.mychat

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.obderel.xuntang.mychat.home.MainActivity
import com.zaldanex.allclass.lib_im_ui.account.LoginActivity
import com.zaldanex.allclass.lib_im_ui.account.SexEditActivity
import com.zaldanex.allclass.lib_common.LocalServer
import com.zaldanex.allclass.lib_common.idleUntil
import mychat.server.ChatBackend
import com.zaldanex.allclass.lib_common.R as CommonR
import com.zaldanex.allclass.lib_im_ui.R as ImR
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Starts the app as a phone would: the launcher screen, then each screen that it starts. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun pointAtTheBackend() {
            System.setProperty("mychat.baseUrl", LocalServer.baseUrl)
        }
    }

    @Test
    fun consentThenPhoneLoginAndGenderLeadToTheHomeTabs() {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var screen: Activity = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        printScreen(screen)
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
        idleUntil { ChatBackend.smsCode("13800000001") != null }
        screen.findViewById<EditText>(ImR.id.etCode).setText(ChatBackend.smsCode("13800000001"))
        screen.findViewById<View>(ImR.id.tvLogin).performClick()

        screen = launchNext()
        printScreen(screen)
        assertEquals(SexEditActivity::class.java, screen.javaClass)
        screen.findViewById<View>(ImR.id.btnSave).performClick()

        screen = launchNext()
        printScreen(screen)
        assertEquals(MainActivity::class.java, screen.javaClass)
        val tabs = screen.findViewById<ViewGroup>(R.id.ll_home_bottom_tab)
        assertEquals(listOf("首页", "动态", "消息", "我的"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** The screen that the last one started, created from its Intent once the main looper has brought it. */
    private fun launchNext(): Activity {
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent: Intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun printScreen(activity: Activity) = printTexts(activity.javaClass.simpleName, activity.window.decorView)

    private fun printTexts(title: String, view: View) {
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) texts += v.text.toString().replace('\n', ' ').take(60)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        println("[$title] " + texts.joinToString(" | "))
    }
}
