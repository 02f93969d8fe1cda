/*
 * Tests the web screens and the "Native" JavaScript bridge under Robolectric. The tests call the
 * bridge's methods themselves and check what the WebView's shadow recorded as loaded or evaluated,
 * or what activity or dialog followed. rulesPage is the shared setup: it opens the h5/rules page
 * through the route parser from MainActivity, checks the loaded URL against LocalServer, and
 * returns the page together with its bridge. The update test publishes releases on the backend and
 * builds a new home screen for each one to see whether it prompts.
 */
package com.obderel.xuntang.mychat

import android.webkit.WebView
import com.google.gson.JsonParser
import android.view.View
import android.widget.TextView
import com.obderel.xuntang.mychat.home.MainActivity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.dialog.CommonShareDialog
import com.zaldanex.allclass.lib_im_ui.dialog.UpdateAlertDialog
import mychat.server.ChatBackend
import org.junit.Assert.assertTrue
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.LocalServer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.idleUntil
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.web.WebActivity
import com.zaldanex.allclass.lib_common.web.WebDialog
import com.zaldanex.allclass.lib_common.web.bridge.WebJsBridge
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_im_ui.usercenter.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The web pages and the JavaScript bridge "Native" that their scripts call. */
@RunWith(RobolectricTestRunner::class)
class WebTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun pointAtTheBackend() {
            System.setProperty("mychat.baseUrl", LocalServer.baseUrl)
        }
    }

    /**
     * This returns Robolectric's shadow of the first WebView under root; the cast throws if no
     * WebView is there.
     */
    private fun webView(root: View) = shadowOf(find(root) { it is WebView } as WebView)

    /** The rules page opened by its route, and the bridge its scripts reach. */
    private fun rulesPage(): Pair<WebActivity, WebJsBridge> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppGlobals.routeParser!!.parserRouteAction(main, ActionEntity().apply {
            id = ActionIds.webActivityId()
            param = WebIntent().apply { url = "h5/rules" }
        })
        val page = launchNext() as WebActivity
        val web = webView(page.window.decorView)
        assertEquals(LocalServer.baseUrl + "h5/rules", web.lastLoadedUrl)
        // The bridge is the object registered on the WebView under the name "Native". Casting it
        // to WebJsBridge lets the tests call its methods directly.
        return page to web.getJavascriptInterface("Native") as WebJsBridge
    }

    @Test
    fun aWebPageRouteOpensAndItsBridgeRoutesToAnotherScreen() {
        signIn("13800000080")
        val (page, bridge) = rulesPage()
        // JSAction takes a route action as JSON; the id chosen here is the settings screen's.
        bridge.JSAction("{\"id\":${ActionIds.settingId()}}")
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(SettingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // A page of another site that the view goes on to routes nothing.
        (find(page.window.decorView) { it is WebView } as WebView).loadUrl("https://pages.example/")
        bridge.JSAction("{\"id\":${ActionIds.settingId()}}")
        // The main looper is idled so any start that the call posted has already happened before
        // the check that nothing started.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun theBridgeInitInfoCarriesTheSignedInUser() {
        signIn("13800000081")
        val (_, bridge) = rulesPage()
        // JSQueryInitInfo returns JSON, and the uid in its "user" object must equal the session's
        // user id.
        val user = JsonParser.parseString(bridge.JSQueryInitInfo()).asJsonObject.getAsJsonObject("user")
        assertEquals(UserSession.userId, user["uid"].asString)
    }

    @Test
    fun aNewerReleasePromptsAndDownloadsThenInstallsAndTheCurrentOneDoesNotPrompt() {
        signIn("13800000082")
        // 2048 bytes in a fixed pattern (the index mod 251), so the installer's file can be
        // compared with what was published byte for byte.
        val apk = ByteArray(2048) { (it % 251).toByte() }
        fun prompted(version: Int): androidx.fragment.app.FragmentActivity {
            ChatBackend.publishRelease(version, "新版本$version", apk)
            // main/get requests are counted before the screen is built, so the wait below sees
            // this screen's own request rather than an earlier one.
            val asked = ChatBackend.served.count { it == "main/get" }
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            idleUntil { ChatBackend.served.count { it == "main/get" } > asked }
            // The answer's way back to the screen.
            Thread.sleep(300)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            return main
        }
        // versionCode + 1 is newer than the running app, so a prompt carrying that release's text
        // is expected.
        val newer = prompted(AppGlobals.versionCode + 1)
        val prompt = newer.shownDialog<UpdateAlertDialog>().requireView()
        assertEquals("新版本${AppGlobals.versionCode + 1}", prompt.findViewById<TextView>(R.id.tv_content).text.toString())
        // Package installs are allowed so that the update button goes on to download the file and
        // start the installer.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        prompt.findViewById<View>(R.id.btn_update).performClick()
        idleUntil { shadowOf(app).peekNextStartedActivity()?.type == "application/vnd.android.package-archive" }
        val install = shadowOf(app).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_VIEW, install.action)
        // The install intent's data URI must open to exactly the bytes that were published.
        assertTrue(apk.contentEquals(app.contentResolver.openInputStream(install.data!!)!!.readBytes()))
        // The release in use is the newest: no prompt (and none for later tests).
        val current = prompted(AppGlobals.versionCode)
        assertTrue(current.supportFragmentManager.fragments.none { it is UpdateAlertDialog })
    }

    @Test
    fun theWebDialogClosesWhenItsPageAsks() {
        signIn("13800000084")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppGlobals.routeParser!!.parserRouteAction(main, ActionEntity().apply {
            id = ActionIds.webDialogId()
            param = WebIntent().apply { url = "h5/vip" }
        })
        val dialog = main.shownDialog<WebDialog>()
        (webView(dialog.requireView()).getJavascriptInterface("Native") as WebJsBridge).JSCloseWindow()
        idleUntil { main.supportFragmentManager.fragments.none { it is WebDialog } }
        assertTrue(main.supportFragmentManager.fragments.none { it is WebDialog })
    }
    @Test
    fun thePageSharesThroughTheShareSheet() {
        signIn("13800000085")
        val (page, bridge) = rulesPage()
        // ShareUrl is called as the page's script would call it, and the share sheet for that
        // address must appear.
        bridge.ShareUrl(LocalServer.baseUrl + "h5/rules")
        val sheet = page.shownDialog<CommonShareDialog>()
        sheet.requireView().findViewById<View>(R.id.shareToQQ).performClick()
        idleUntil { page.supportFragmentManager.fragments.none { it is CommonShareDialog } }
        // No QQ on this machine: the share asks to try again, as the QQ SDK's caller does.
        assertEquals(app.getString(R.string.passport_qq_share_retry), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPagesAlbumUploadHandsThePageTheUploadedAddress() {
        signIn("13800000086")
        // Storage and image permissions are granted up front, so the album request goes straight
        // on to the choice dialog.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_MEDIA_IMAGES)
        val (page, bridge) = rulesPage()
        // The test waits until the page has requested an upload key for this user before starting
        // the album upload.
        idleUntil { ChatBackend.lastParams["app/getCosUploadKey"]?.get("uid") == UserSession.userId }
        bridge.JSPhotoAlbum("{\"upload\":1}")
        tapText(page.shownDialog<com.zaldanex.allclass.lib_common.views.OptionSelectDialog>().requireView(),
            page.getString(com.zaldanex.allclass.lib_common.R.string.editinfo_from_photo))
        val gallery = shadowOf(page).nextStartedActivityForResult
        val picture = java.io.File(page.cacheDir, "web.png").apply { writeBytes(png(40)) }
        // A PNG written to the cache folder is delivered as the gallery's result for the request
        // the page started.
        shadowOf(page).receiveResult(gallery.intent, android.app.Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(picture)))
        val web = webView(page.window.decorView)
        idleUntil { web.lastEvaluatedJavascript?.contains("JSPhotoAlbumCallBack") == true }
        // The page is called back through JSPhotoAlbumCallBack, and the script must carry an
        // address on the local server under mychat/face/.
        assertTrue(web.lastEvaluatedJavascript.contains(LocalServer.baseUrl + "mychat/face/"))
    }
}
