package com.obderel.xuntang.mychat

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaldanex.allclass.lib_common.idleUntil
import com.zaldanex.allclass.lib_im_ui.api.AccountRepository
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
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
