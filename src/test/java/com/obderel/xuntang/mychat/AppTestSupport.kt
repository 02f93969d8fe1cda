package com.obderel.xuntang.mychat

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zaldanex.allclass.lib_common.LocalServer
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.idleUntil
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import com.zaldanex.allclass.lib_im_ui.api.AccountRepository
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.obderel.xuntang.mychat.home.MainActivity
import com.obderel.xuntang.mychat.app.ChatApplication
import com.tencent.imsdk.v2.V2TIMManager
import com.zaldanex.allclass.lib_im_ui.R as ImR
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatActivity
import com.zaldanex.allclass.lib_im_ui.im.chat.effect.GiftEffectManager
import com.zaldanex.allclass.lib_im_ui.im.chat.effect.GiftListDialog
import mychat.server.ChatBackend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

val app get() = RuntimeEnvironment.getApplication()

/** The screen that the last one started, created from its Intent once the main looper has brought it. */
fun launchNext(): Activity {
    idleUntil { shadowOf(app).peekNextStartedActivity() != null }
    val intent: Intent = shadowOf(app).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** A request from another person's phone to the backend stand-in, as user uid. */
fun get(path: String, uid: String? = null): JsonObject {
    val connection = URL(LocalServer.baseUrl + path).openConnection() as HttpURLConnection
    uid?.let { connection.setRequestProperty("uid", it) }
    return JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject
}

/** Another person's phone signs up through the backend stand-in: their user id. */
fun otherUser(mobile: String, sex: Int, nickname: String): String {
    get("mobile/getvericode?mobile=$mobile")
    val uid = get("login/mobile?mobile=$mobile&vericode=${ChatBackend.smsCode(mobile)}").getAsJsonObject("data")["uid"].asString
    get("userinfo/savesex?sex=$sex", uid)
    get("userinfo/editprofile?nickname=${URLEncoder.encode(nickname, "UTF-8")}&avatar=&photos=", uid)
    return uid
}

/** Signs in by phone, through the app's repository, with a chosen gender (0 a man), and agrees to the terms: a stored session. */
fun signIn(mobile: String, sex: Int = 0) {
    PassportSDK.instance.initActual()
    AccountRepository.getVerifyCode(mobile, "login", SignedRequests.buildPhoneTypeRequest(mobile, "login")).test()
    idleUntil { ChatBackend.smsCode(mobile) != null }
    val login = AccountRepository.loginByPhoneCode(mobile, ChatBackend.smsCode(mobile)!!, SignedRequests.sign()).test()
    idleUntil { login.valueCount() > 0 }
    val saved = AccountRepository.saveSex(sex, SignedRequests.buildSexRequest(sex)).test()
    idleUntil { saved.valueCount() > 0 }
}

fun printScreen(activity: Activity) = printTexts(activity.javaClass.simpleName, activity.window.decorView)

fun printTexts(title: String, view: View) = println("[$title] " + texts(view).joinToString(" | ") { it.replace('\n', ' ').take(60) })

/** The texts of the visible views, in layout order. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}

/** The first view under view, in layout order, that matches. */
fun find(view: View, match: (View) -> Boolean): View? = when {
    match(view) -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
    else -> null
}

/** A finger taps the text under root: the nearest view holding it that takes clicks. */
fun tapText(root: View, text: String) {
    var view = find(root) { it is TextView && it.text == text }!!
    while (!view.hasOnClickListeners()) view = view.parent as View
    view.performClick()
}

/** The dialog of type T that activity shows, once its view is made. */
inline fun <reified T : Fragment> FragmentActivity.shownDialog(): T {
    idleUntil { supportFragmentManager.fragments.any { it is T && it.view != null } }
    return supportFragmentManager.fragments.filterIsInstance<T>().single()
}

/** view measured and laid out at width by height pixels, as the screen would after a change. */
fun <T : View> layOut(view: T, width: Int, height: Int): T = view.apply {
    measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    layout(0, 0, width, height)
}

/** The picker that screen opened: the gallery hands back a picture file and the crop screen its square. */
fun pickThroughGallery(screen: Activity, picture: java.io.File, square: ByteArray) {
    val shadow = shadowOf(screen)
    shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(picture)))
    val crop = shadow.nextStartedActivityForResult
    @Suppress("DEPRECATION") val output = crop.intent.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
    app.contentResolver.openOutputStream(output)!!.use { it.write(square) }
    shadow.receiveResult(crop.intent, Activity.RESULT_OK, Intent())
}

/**
 * An upload button that offers the picker: the gallery hands back a picture and the crop screen
 * its square, which the picker uploads. Without the gallery (a second pick in one test JVM finds
 * the picker's storage folder of an earlier test), the picture goes straight to the upload.
 */
fun uploadPicture(screen: androidx.fragment.app.FragmentActivity, button: View, throughGallery: Boolean) {
    org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES)
    idleUntil { mychat.server.ChatBackend.lastParams["app/getCosUploadKey"]?.get("uid") == UserSession.userId }
    button.performClick()
    tapText(screen.shownDialog<com.zaldanex.allclass.lib_common.views.OptionSelectDialog>().requireView(),
        screen.getString(com.zaldanex.allclass.lib_common.R.string.editinfo_from_photo))
    val picture = java.io.File(screen.cacheDir, "album.png")
    val square = png(400)
    picture.writeBytes(square)
    if (!throughGallery) com.zaldanex.allclass.lib_common.AppGlobals.uploadHandle!!.uploadImage(picture.path, com.zaldanex.allclass.lib_common.util.ImagePicker.uploadEntity)
    else pickThroughGallery(screen, picture, square)
}

/** A blank square picture of side pixels, as PNG bytes. */
fun png(side: Int): ByteArray = java.io.ByteArrayOutputStream().also {
    android.graphics.Bitmap.createBitmap(side, side, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
}.toByteArray()

/** The home screen signed in (a man by default), once it has logged in the IM as them, set up as the splash screen does once the terms are agreed. */
fun signedInHome(mobile: String, sex: Int = 0): MainActivity {
    signIn(mobile, sex)
    (app as ChatApplication).initThirdParty()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get() as MainActivity
    idleUntil { V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED && V2TIMManager.getInstance().loginUser == UserSession.userId }
    return main
}

fun chatWith(peer: String, name: String): ChatActivity {
    val intent = Intent(app, ChatActivity::class.java).putExtra("intentJsonParam",
        Gson().toJson(SimpleChatEntity().apply { userId = peer; title = name }))
    return Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
}

fun sendGift(chat: ChatActivity, price: Int) {
    chat.findViewById<View>(ImR.id.chatUserSendGift).performClick()
    val dialog = chat.shownDialog<GiftListDialog>()
    idleUntil { GiftEffectManager.giftList.isNotEmpty() }
    dialog.selectedGift = GiftEffectManager.giftList.first { it.giftPrice == price }
    dialog.requireView().findViewById<View>(ImR.id.giftContainerBottomOperator).performClick()
}

/** A finger's tap on the middle of view: the touch goes to its window, which hands it to whatever takes it there. */
fun tapOn(view: View) {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val (x, y) = at[0] + view.width / 2f to at[1] + view.height / 2f
    val time = android.os.SystemClock.uptimeMillis()
    listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach {
        view.rootView.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, it, x, y, 0))
    }
    shadowOf(android.os.Looper.getMainLooper()).idle()
}
