/*
 * Robolectric tests that drive the Moment tab, the publish screen, the video pages and the user's
 * own moments list against the local backend. Each test sets up its data with get calls as another
 * user or as itself, then signs in, builds the screen and taps views. It waits with idleUntil for
 * the UI or the backend to catch up. It then checks both what is on screen and what the backend
 * returns, through feed or ChatBackend's records.
 */
package com.obderel.xuntang.mychat

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZVideoPlayerManager
import com.google.gson.Gson
import com.obderel.xuntang.mychat.home.MainActivity
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.LocalServer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.idleUntil
import com.zaldanex.allclass.lib_common.image.ImgPreviewActivity
import com.zaldanex.allclass.lib_common.util.ImagePicker
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.home.moment.DynamicFragment
import com.zaldanex.allclass.lib_im_ui.home.moment.VideoListFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.MyDynamicActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.PublishDynamicActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.VideoPageActivity
import com.zaldanex.allclass.lib_utils.FileUtils2
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The Moment tab, signed in as a man. */
@RunWith(RobolectricTestRunner::class)
class MomentTest {
    companion object {
        /**
         * Runs once before any test in the class, so all of them see the same mychat.baseUrl
         * value, which is LocalServer.baseUrl.
         */
        @BeforeClass
        @JvmStatic
        fun pointAtTheBackend() {
            System.setProperty("mychat.baseUrl", LocalServer.baseUrl)
        }
    }

    /**
     * Returns the first RecyclerView that find matches under this fragment's view.
     */
    private fun Fragment.list(): RecyclerView = find(requireView()) { it is RecyclerView } as RecyclerView

    /** The Moment tab's page of the given type, once it has loaded. */
    private inline fun <reified T : Fragment> momentPage(page: Int = 0): T {
        // Taps the second bottom tab, which is child index 1, then waits for the current
        // fragment's view. If page is above zero, it turns the inner ViewPager2 to that page, so
        // page 1 reaches the VideoListFragment. It waits until a child fragment of type T has a
        // view, which needs T to be reified for the is check and filterIsInstance.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get() as MainActivity
        main.findViewById<ViewGroup>(com.obderel.xuntang.mychat.R.id.ll_home_bottom_tab).getChildAt(1).performClick()
        idleUntil { main.currentFragment?.view != null }
        if (page > 0) main.currentFragment!!.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.tabViewpager).currentItem = page
        idleUntil { main.currentFragment!!.childFragmentManager.fragments.any { it is T && it.view != null } }
        return main.currentFragment!!.childFragmentManager.fragments.filterIsInstance<T>().first()
    }

    /**
     * Page 1 of the moment feed as seen by uid, as the raw data array.
     */
    private fun feed(uid: String) = get("content/gets2?page=1", uid).getAsJsonArray("data")

    @Test
    fun theFeedShowsTheMomentsAndPages() {
        // Twelve moments from one poster, so the first page of 10 is full and 2 are left over for
        // the next page.
        val poster = otherUser("13950000001", 1, "小雨")
        (1..12).forEach { get("content/send2?content=moment$it", poster) }
        signIn("13800000030")
        val feed = momentPage<DynamicFragment>()
        idleUntil { (feed.list().adapter?.itemCount ?: 0) >= 10 }
        assertEquals(10, feed.list().adapter!!.itemCount)
        (find(feed.requireView()) { it is PullBaseView } as PullBaseView).onRefreshListener.onFooterRefresh()
        // The footer refresh asks for the next page, and the count passes 10 only if those items
        // are appended.
        idleUntil { feed.list().adapter!!.itemCount > 10 }
        assertTrue(feed.list().adapter!!.itemCount > 10)
    }

    @Test
    fun aLikeIsCounted() {
        get("content/send2?content=sunny", otherUser("13950000002", 1, "小晴"))
        signIn("13800000031")
        val feed = momentPage<DynamicFragment>()
        // Waits for a like button to be bound before clicking the first one.
        idleUntil { find(feed.list()) { it.id == R.id.moment_thumbsup_image } != null }
        find(feed.list()) { it.id == R.id.moment_thumbsup_image }!!.performClick()
        // The like is checked on the backend by polling, so the assert runs only after the count
        // reaches 1.
        idleUntil { feed(UserSession.userId)[0].asJsonObject["like_num"].asInt == 1 }
        assertEquals(1, feed(UserSession.userId)[0].asJsonObject["is_like"].asInt)
    }

    @Test
    fun publishingTextAndAPhotoPutsItInTheFeedAndNothingIsRefused() {
        signIn("13800000032")
        val screen = Robolectric.buildActivity(PublishDynamicActivity::class.java).setup().get()
        // Publishing with no text or photo must show the publish hint.
        screen.rightBtnText.performClick()
        assertEquals(screen.getString(R.string.publish_hint), ShadowToast.getTextOfLatestToast())
        // Checks that no send2 request from this user reached the backend.
        assertFalse(ChatBackend.served.contains("content/send2") && ChatBackend.lastParams["content/send2"]?.get("uid") == UserSession.userId)

        screen.findViewById<EditText>(R.id.etContent).setText("今天天气不错")
        screen.findViewById<View>(R.id.tvAddPhoto).performClick()
        // Tapping add-photo is expected to fetch an upload key first.
        idleUntil { ChatBackend.served.contains("app/getCosUploadKey") }
        // The gallery hands back a picture, which the picker uploads.
        val picture = File(screen.cacheDir, "picked.png")
        picture.writeBytes(png(8))
        // Hands the picked file straight to the upload handle, which stands in for the gallery's
        // return.
        AppGlobals.uploadHandle!!.uploadImage(picture.path, ImagePicker.uploadEntity)
        // One row in rvPhotos means the upload finished and the photo is attached.
        idleUntil { screen.findViewById<RecyclerView>(R.id.rvPhotos).adapter!!.itemCount == 1 }
        screen.rightBtnText.performClick()
        // The screen finishing is the sign that the post went through.
        idleUntil { screen.isFinishing }
        val posted = feed(UserSession.userId)[0].asJsonObject
        assertEquals("今天天气不错", posted["content"].asString)
        assertTrue(posted.getAsJsonArray("imgs")[0].asString.endsWith(".png"))
    }

    @Test
    fun theVideoListOpensTheVideoPageAtTheTappedVideo() {
        get("anchor/upload?videos=a.mp4,b.mp4&is_vip=0", otherUser("13950000003", 1, "小视"))
        signIn("13800000033")
        val videos = momentPage<VideoListFragment>(1)
        // Two bound cards are needed so that index 1 exists to tap.
        idleUntil { videos.list().childCount >= 2 }
        find(videos.list().getChildAt(1)) { it.id == R.id.video_cover }!!.performClick()
        val intent = shadowOf(app).peekNextStartedActivity()
        // The tapped card's position, 1, travels in the intent's JSON extra.
        assertEquals(1, Gson().fromJson(intent.getStringExtra("intentJsonParam"), CommonIntentEntity::class.java).position)
        val page = launchNext()
        assertEquals(VideoPageActivity::class.java, page.javaClass)
        assertFalse(page.isFinishing)
        // The page in view plays; the one above, bound as a swipe starts, waits until the swipe settles on it.
        val pages = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Adapter position of the page whose player is the current Jzvd, or null if none is
        // playing.
        fun playing() = (0 until pages.childCount).map { pages.getChildAt(it) }
            .firstOrNull { find(it) { v -> v.id == R.id.videoPageJZVideoPage } === JZVideoPlayerManager.getCurrentJzvd() }?.let(pages::getChildAdapterPosition)
        idleUntil { playing() != null }
        assertEquals(1, playing())
        // Dragging up 30px binds page 0 above page 1, giving two children, while page 1 keeps
        // playing.
        pages.scrollBy(0, -30)
        idleUntil { pages.childCount == 2 }
        assertEquals(1, playing())
        // Finishes the move to page 0. For a height of 800 the delta is -770, which with the
        // earlier -30 adds up to one full page.
        pages.smoothScrollBy(0, 30 - pages.height)
        idleUntil { pages.scrollState == RecyclerView.SCROLL_STATE_IDLE && playing() == 0 }
        assertEquals(0, playing())
    }

    @Test
    fun deletingMyMomentRemovesIt() {
        signIn("13800000034")
        get("content/send2?content=mine", UserSession.userId)
        val screen = Robolectric.buildActivity(MyDynamicActivity::class.java).setup().get()
        // The more button appears once the user's moment is bound.
        idleUntil { find(screen.window.decorView) { it.id == R.id.ivMore } != null }
        // A text-only moment shows no media: no player.
        assertFalse(find(screen.window.decorView) { it.id == R.id.jzVideo }!!.isShown)
        find(screen.window.decorView) { it.id == R.id.ivMore }!!.performClick()
        // Lets pending main-thread work run so the options sheet is added before the last fragment
        // is read.
        idleUntil { true }
        // The newest fragment is taken to be the options sheet opened by ivMore.
        val options = screen.supportFragmentManager.fragments.last().requireView()
        tapText(options, screen.getString(R.string.delete))
        // Polls the user's own list until it is empty after the delete.
        idleUntil { get("content/get2?page=1", UserSession.userId).getAsJsonArray("data").size() == 0 }
        assertEquals(0, get("content/get2?page=1", UserSession.userId).getAsJsonArray("data").size())
    }
    /**
     * Native graphics makes BitmapFactory decode the real pixels, so the width checked at the end
     * matches the uploaded image.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aFeedPhotoOpensThePreviewWhichSavesThatPhoto() {
        val poster = otherUser("13950000004", 1, "小图")
        // The poster's upload token authorizes the direct PUTs below.
        val token = get("app/getCosUploadKey", poster).getAsJsonObject("data")["sessionToken"].asString
        // The two pictures differ in size (16 and 24 px), so the saved file's width shows which
        // one was saved.
        mapOf("sea" to 16, "sky" to 24).forEach { (name, side) ->
            (URL(LocalServer.baseUrl + "mychat/moments/$name.png").openConnection() as HttpURLConnection).run {
                requestMethod = "PUT"; doOutput = true; setRequestProperty("x-cos-security-token", token)
                outputStream.use { it.write(png(side)) }
                // Each PUT must succeed before the moment refers to both paths.
                assertEquals(200, responseCode)
            }
        }
        get("content/send2?content=sea&url=moments/sea.png,moments/sky.png", poster)
        signIn("13800000035")
        val feed = momentPage<DynamicFragment>()
        // Waits until the second image slot of the two-photo layout is visible.
        idleUntil { find(feed.list()) { it.id == R.id.moment_coverTwo && it.isShown } != null }
        find(feed.list()) { it.id == R.id.moment_coverTwo }!!.performClick()
        val preview = launchNext() as ImgPreviewActivity
        val image = find(preview.window.decorView) { it.id == com.zaldanex.allclass.lib_common.R.id.full_image }!!
        // A press with no release, followed by two seconds of looper time, acts as a long press
        // and opens the photo menu.
        image.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        tapText(preview.supportFragmentManager.fragments.last().requireView(), preview.getString(com.zaldanex.allclass.lib_common.R.string.save_photo))
        // The save target is this user's storage directory, and the wait is for a non-empty jpg in
        // it.
        val saved = FileUtils2.getStorageDir(preview, UserSession.userId)
        idleUntil { saved.listFiles()?.any { it.name.endsWith(".jpg") && it.length() > 0 } == true }
        // The second photo, the one opened, is the one saved.
        assertEquals(24, android.graphics.BitmapFactory.decodeFile(saved.listFiles()!!.first { it.name.endsWith(".jpg") }.path).width)
    }

    @Test
    fun aVideoCardLikeIsCounted() {
        get("anchor/upload?videos=c.mp4&is_vip=0", otherUser("13950000005", 1, "小影"))
        signIn("13800000036")
        val videos = momentPage<VideoListFragment>(1)
        idleUntil { find(videos.list()) { it.id == R.id.moment_thumbsup_image } != null }
        find(videos.list()) { it.id == R.id.moment_thumbsup_image }!!.performClick()
        // The count changes to 1 on screen at once, before the backend has been checked.
        assertEquals("1", (find(videos.list()) { it.id == R.id.moment_thumbsup_num } as TextView).text.toString())
        // Reads the newest entry of the video list as seen by this user, to check like_num and
        // is_like.
        val mine = { get("user/v2Newvideo?page=1", UserSession.userId).getAsJsonArray("data")[0].asJsonObject }
        idleUntil { mine()["like_num"].asInt == 1 }
        assertEquals(1, mine()["is_like"].asInt)
    }

    @Test
    fun myMomentsPageOnBelowTheFirstTen() {
        signIn("13800000037")
        (1..12).forEach { get("content/send2?content=mine$it", UserSession.userId) }
        val screen = Robolectric.buildActivity(MyDynamicActivity::class.java).setup().get()
        val list = find(screen.window.decorView) { it is RecyclerView } as RecyclerView
        // Twelve moments, but the first load shows only 10.
        idleUntil { list.adapter!!.itemCount == 10 }
        val pull = find(screen.window.decorView) { it is PullBaseView } as PullBaseView
        // With 2 moments left over, pulling up must be allowed.
        assertTrue(pull.canPullUp)
        pull.onRefreshListener.onFooterRefresh()
        // The second page adds the remaining 2, for 12 in all.
        idleUntil { list.adapter!!.itemCount == 12 }
        assertEquals(12, list.adapter!!.itemCount)
    }
}
