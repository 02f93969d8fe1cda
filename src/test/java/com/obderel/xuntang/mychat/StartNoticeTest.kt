/*
 * Checks the start notice end to end: point the app at LocalServer, sign in, post a notice on the
 * backend for this user, and build the splash screen. The activity the splash screen launches must
 * be MainActivity, and it must show a TextNoticeDialog containing the notice body.
 */
package com.obderel.xuntang.mychat

import com.obderel.xuntang.mychat.home.MainActivity
import com.zaldanex.allclass.lib_common.LocalServer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_im_ui.dialog.TextNoticeDialog
import mychat.server.ChatBackend
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start notice, in a process of its own: no screen of another test fetches it first. */
@RunWith(RobolectricTestRunner::class)
class StartNoticeTest {
    @Test
    fun aStartNoticeShowsOnTheHomeScreen() {
        // With only one test in the class, the base URL is set here rather than in a @BeforeClass
        // method.
        System.setProperty("mychat.baseUrl", LocalServer.baseUrl)
        signIn("13800000006")
        ChatBackend.postNotice("公告", "周末维护两小时", UserSession.userId)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val main = launchNext() as MainActivity
        val notice = main.shownDialog<TextNoticeDialog>()
        assertTrue(texts(notice.requireView()).contains("周末维护两小时"))
    }
}
