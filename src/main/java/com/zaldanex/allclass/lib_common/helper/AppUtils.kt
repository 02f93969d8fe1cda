/*
 * Top-level helpers shared across the app for clipboard copy, URL query parsing, status-bar
 * spacing, stream-to-file copying, Gson conversion of strings, Bundles and Intents, fragment and
 * activity launching, Handler scheduling and number formatting. They keep no shared state: each
 * call builds what it needs, such as a new Gson, and the clipboard helper takes its context from
 * AppGlobals.
 */
package com.zaldanex.allclass.lib_common.helper

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils2
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.util.ToastUtils
import java.io.File
import java.io.InputStream

/**
 * With reified T the as? check runs against the real class at each call site, so a mismatch gives
 * null instead of throwing.
 */
inline fun <reified T> Any?.castOrNull(): T? = this as? T

/**
 * 这是将string复制到剪贴板上的方法
 */
fun String.copyToClipboard() {
    // Empty text returns here, so no clip is set and no toast shows.
    val copyStr = takeIf { it.isNotEmpty() } ?: return
    val appContext = AppGlobals.appContext
    val clipboard = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;
    // 创建普通字符型ClipData
    val mClipData = ClipData.newPlainText("simple text", copyStr)
    // 将ClipData内容放到系统剪贴板里。
    clipboard!!.primaryClip = mClipData
    ToastUtils.showToastRes(R.string.copy_success_tip)
}

/**
 * Uses the text after '?' when '?' is not the first character, splits it on '&' and '=', and keeps
 * only pieces with exactly one '='; a result under 4 characters gives null. Example:
 * "a.com?x=1&y=2&z" gives {x=1, y=2}.
 */
fun parseQueryParams(strUrl: String): HashMap<String, String>? {
    var tempStr = strUrl
    val qIndex = strUrl.indexOf('?')
    if (qIndex > 0) {
        tempStr = strUrl.substring(qIndex + 1, strUrl.length)
    }
    val map = if (tempStr.length >= 4) {
        HashMap<String, String>().apply {
            val pairs = tempStr.split("&".toRegex()).toTypedArray()
            pairs.forEach {
                it.split("=".toRegex()).toTypedArray().apply {
                    if (size == 2) {
                        put(this[0], this[1])
                    }
                }
            }
        }
    } else {
        null
    }
    return map
}

fun String.getQueryParam(paramKey: String): String? {
    // A missing key or an unparsable query yields "" rather than null.
    return parseQueryParams(this)?.get(paramKey) ?: ""
}

/**
 * 这个方法是为了给状态栏预留位置的方法
 */
fun applyTopMarginForStatusBar(context: Context?, view: View?) {
    view?.layoutParams?.also {
        // setMargins also resets the left, right and bottom margins to 0.
        if (it is ConstraintLayout.LayoutParams) {
            it.setMargins(0, ScreenUtils2.getStatusBarHeight(context), 0, 0)
        }
    }
}

fun applyStatusBarPadding(context: Context?, view: View?) {
    view?.apply {
        setPadding(0, ScreenUtils2.getStatusBarHeight(context), 0, 0)
    }
}

fun Fragment?.applyFragmentStatusBarPadding(view: View?) {
    view?.apply {
        setPadding(0, ScreenUtils2.getStatusBarHeight(this@applyFragmentStatusBarPadding?.context), 0, 0)
    }
}

fun File.writeStreamToFile(inputStream: InputStream) {
    inputStream.use { input ->
        this.outputStream().use { fileOut ->
            input.copyTo(fileOut)
        }
    }

}


/**
 * 把json字符串转换成bean对象
 */
inline fun <reified T> String.parseJson(): T? {
    return try {
        // The anonymous TypeToken keeps generic arguments such as List<Item>, and any parse
        // exception becomes null.
        Gson().fromJson(this, object : TypeToken<T>() {}.type)
    } catch (e: Exception) {
        null
    }
}

inline fun <reified T : BaseFragment> createFragment(block: Bundle.() -> Unit): BaseFragment {
    // Needs a no-argument constructor, made accessible so a private one also works; the block
    // fills the new fragment's arguments Bundle.
    return T::class.java.getDeclaredConstructor().apply {
        isAccessible = true
    }.newInstance().apply {
        arguments = Bundle().apply(block)
    }
}

inline fun <reified T> Bundle.getObjectFromBundle(key: String): T? {
    return getString(key)?.let {
        try {
            Gson().fromJson(it, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            null
        }
    }
}

inline fun <reified T> Intent.getObjectFromIntent(key: String): T? {
    return getStringExtra(key)?.let {
        try {
            Gson().fromJson(it, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            null
        }
    }
}

/**
 * 只有当对象是T类型时才序列化，否则返回空对象的json
 */
inline fun <reified T> Any?.toJsonString(): String {
    val g = Gson()
    // Only an instance of T is serialized; anything else, null included, gives Gson's output for a
    // bare Any, "{}".
    return (this as? T)?.let { g.toJson(it) } ?: g.toJson(Any())
}


/**
 * 延迟执行Callback
 *
 * @param delay    执行延迟时间
 * @param callback 执行的方法
 */
fun Handler?.postDelayedSafely(callback: Runnable?, delay: Long) {
    this?.apply {
        callback?.apply {
            // Removing first leaves exactly one pending run of this callback, so repeated calls
            // restart the delay instead of stacking runs.
            removeCallbacks(this)
            postDelayed(this, delay)
        }
    }
}

fun Handler?.postDelayedReplace(callback: Runnable?, delay: Long) {
    //先remove 再post
    this?.apply {
        callback?.apply {
            removeCallbacks(this)
            postDelayed(this, delay)
        }
    }
}

fun Handler?.removeCallbacksSafely(callback: Runnable?) {
    this?.also {
        callback?.apply {
            it.removeCallbacks(this)
        }
    }
}

inline fun <reified T : Activity> launchActivity(context: Context?) {
    context?.startActivity(Intent(context, T::class.java))
}

inline fun <reified T : Activity> Context.launchActivityWith(block: Intent.() -> Unit) {
    startActivity(Intent(this, T::class.java).apply(block))
}

/**
 * 重写Double的to String方法，使得大的Double转成String时，不显示成科学计数法
 */
fun Double.doubleToString(): String {
    return toLong().toString()
}

fun String?.parseIntOrZero(): Int {
    // Null, non-numeric or out-of-range text gives 0; "1.5" also gives 0.
    return this?.let { runCatching { it.toInt() }.getOrNull() } ?: 0
}

fun Float.floatToString(): String {
    // 3.0f prints "3", while 3.5f keeps "3.5".
    return if (this % 1 != 0f) this.toString() else this.toLong().toString()
}

fun Any?.objectToJson(): String {
    val g = Gson()
    // No type check here: any non-null value is serialized, and null gives "{}".
    return this?.let { g.toJson(it) } ?: g.toJson(Any())
}
